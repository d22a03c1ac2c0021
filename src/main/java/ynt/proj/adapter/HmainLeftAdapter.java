/*
 * Draws the category list through SimpleAdapter's normal data binding while colouring one chosen
 * row differently from the rest. getView keeps its own ViewHolder for the title text and
 * background, applies the selected or the normal colours, then hands the same view to
 * SimpleAdapter.getView. SimpleAdapter reuses that non-null view and binds the from/to data into
 * it.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import ynt.proj.yntschproject.R;

/**
 * 左侧分类列表适配器，高亮选中项
 */
public class HmainLeftAdapter extends SimpleAdapter {

    // 设置选中的position
    private int selectedPosition = -1;
    private Context context;
    private List<Map<String, Object>> items;
    private LayoutInflater inflater;

    public HmainLeftAdapter(Context context,
                            List<? extends Map<String, ?>> data, int resource, String[] from,
                            int[] to) {
        // 调用父类的构造函数
        super(context, data, resource, from, to);
        this.context = context;

        items = (List<Map<String, Object>>) data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 选中项
    public void setSelectedPosition(int position) {
        // Only records the position; rows change colour the next time getView runs, for example
        // after notifyDataSetChanged. The initial value, -1, matches no row.
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            // SimpleAdapter later binds its to-ids into this view, so this layout must contain
            // them.
            convertView = inflater.inflate(R.layout.hleft_type_listview, null);
            viewholder.textView = (TextView) convertView.findViewById(R.id.membertitle);
            viewholder.basebacmark = (LinearLayout) convertView.findViewById(R.id.basebacmark);

            convertView.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        if (selectedPosition == position) {
            viewholder.textView.setTextColor(Color.parseColor("#49a80b"));
            viewholder.basebacmark.setBackgroundColor(Color.parseColor("#f1f1f1"));
        } else {
            // Every other row is reset explicitly, because a recycled view may still carry the
            // selected colours.
            viewholder.textView.setTextColor(Color.parseColor("#a9a9a9"));
            viewholder.basebacmark.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        return super.getView(position, convertView, parent);
    }

    private class ViewHolder {

        private LinearLayout basebacmark;
        private TextView textView;
    }

}
