/*
 * Reads and writes the area table of the SQLite database opened through DBhelper. Rows are
 * inserted one at a time, and a list of children goes in under a parent id only when that parent
 * has no rows yet. Rows with a given pid are read back as maps of their id, name and pid strings.
 */
package ynt.proj.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ynt.proj.bean.Area;

public class AreaDBManager {
	private DBhelper helper;
	private SQLiteDatabase db;
	public String strwhere = "";
	public AreaDBManager(Context context){
		helper=new DBhelper(context);
		// The writable database is opened once here and kept for the life of this object, so every
		// method below works on the same handle.
		db=helper.getWritableDatabase();
	}
	
	public void insert(Area area){
		String sqlStr="insert into area (id,name,pid) values(?,?,?)";
		db.execSQL(sqlStr, new Object[]{String.valueOf(area.getId()), String.valueOf(area.getName()), String.valueOf(area.getPid())});
	}
	
	public boolean insertChild(List<Area> areas,String pid){
		// If any row already has this pid, nothing is inserted, so repeating the call for the same
		// parent adds no duplicates; the result is true in both branches.
		if(!query(pid)){
			for (Area area : areas) {
				// The pid argument replaces whatever pid each area carried, so all inserted rows
				// hang under this parent.
				insert(new Area(area.getId(), area.getName(),pid));
			}
			return true;
		}else{
			return true;
		}
	}
	
	public void delete(){
		String sqlstr="delete from area";
		db.execSQL(sqlstr);
	}
	
	public boolean query(String parentId){
		Cursor cursor=db.rawQuery("select * from area where pid=?", new String[]{parentId});
		boolean found=cursor!=null && cursor.getCount()>0;
		if(cursor!=null){
			cursor.close();
		}
		return found;
	}
	public List<Map<String, Object>> queryChild(String parentId){
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		Cursor cursor=db.rawQuery("select * from area where pid=?", new String[]{parentId});
		try {
			// Each row becomes a map of its id, name and pid strings, in cursor order.
			while (cursor.moveToNext()) {
				Map<String, Object> map=new HashMap<String, Object>();
				String id=cursor.getString(cursor.getColumnIndex("id"));
				String name=cursor.getString(cursor.getColumnIndex("name"));
				String pid=cursor.getString(cursor.getColumnIndex("pid"));
				map.put("id", id);
				map.put("name", name);
				map.put("pid", pid);
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return list;
	}
	
}
