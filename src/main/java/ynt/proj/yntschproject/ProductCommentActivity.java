/*
 * Shows a product's comments in a pull-to-refresh list with four filter tabs (all, good, middle,
 * bad) and a cursor image that slides under the selected tab. onCreate reads the goods id from the
 * starting intent, sets up the cursor and tabs, and then calls onReset to load page 1 for the
 * current filter. Tapping a tab recolours the labels, slides the cursor from the old tab's x
 * position to the new one, switches ytype and reloads from page 1. Refresh and load-more go
 * through getData. Its reply updates the shared pagebean and commentList, the tab counts and the
 * adapter, and check_data then decides whether more pages can be pulled.
 */
package ynt.proj.yntschproject;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.adapter.CommentAdapter;
import ynt.proj.bean.CommentBean;
import ynt.proj.bean.PageBean;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.view.CListView;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;

/**
 * 商品评论列表
 */
public class ProductCommentActivity extends BaseActivity implements View.OnClickListener ,CListView.IXListViewLin{
	/**
	 * Tab labels. Their text is replaced with comment counts from each successful reply.
	 */
	TextView    				all,good,middle,bad;
     /** 动画图片 */
    private ImageView 			cursor;
    /** 页卡偏移量 */  
    private int offset = 0;  
    /** 当前页卡编号 */  
    private int 				currIndex = 0;  
    /**图片的宽度*/
	private int 				bmpW;
	/**每个标签的x坐标*/
	private int 				one 	=offset*2+bmpW;
	/**
	 * two and three are the x positions of the third and fourth tabs, taken as multiples of one.
	 */
	private int					two		=one*2; 
	private int 				three	=one*3;
	/**
	 * Shared paging state: the page being requested and the totals from the last reply. getData,
	 * check_data and the refresh callbacks all read and change it.
	 */
	private PageBean 			pagebean=new PageBean();
	/**评论类型*/
	private String				ytype="0";
	/**评论列表*/
	private List<CommentBean>  	commentList=new ArrayList<CommentBean>();
	private CListView 			list;
	private CommentAdapter		commentAdapter;
	/**上个页面传过来的商品id*/
	private String 				goodsId;
	private Intent 				intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView is called.
		requestWindowFeature(Window. FEATURE_NO_TITLE); 
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_comment);
		intent=getIntent();
		goodsId=intent.getStringExtra("goodsId");
		// initView has to run before initData, because initData uses list and the offset and bmpW
		// that initImageView sets.
		initView();
		initData();
		// Loads the first page for the default all filter, whose ytype is 0.
		onReset();
	}
	
	private void initView() {
		initImageView();
		initTextView();
	}
	
	/** 初始化标签
	 * 
	 * */
	private void initTextView() {
		all=(TextView)findViewById(R.id.all); 
		good=(TextView)findViewById(R.id.good); 
		middle=(TextView)findViewById(R.id.middle); 
		bad=(TextView)findViewById(R.id.bad);
		all.setOnClickListener(this);	
		good.setOnClickListener(this);	
		middle.setOnClickListener(this);	
		bad.setOnClickListener(this);	
		list=(CListView)findViewById(R.id.list);
		list.setXListViewListener(this);
	}

	/**
     * 初始化动画
    */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// bmpW is the cursor's width, which is used to centre the cursor within one tab.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.red_bg).getWidth();// 获取图片宽度  
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度 
		// Each tab takes a quarter of the screen, so this is the gap on each side that centres the
		// cursor in the first tab.
		offset = (screenW/4 - bmpW) / 2;// 计算偏移量 
		Matrix matrix = new Matrix();  
		matrix.postTranslate(offset,0);  
		// The starting position comes from the image matrix rather than from an animation.
		cursor.setImageMatrix(matrix);// 设置动画初始位置  
	}
	private void initData() {
        // These must be recomputed here because the field initializers ran while offset and bmpW
        // were still 0, which left one, two and three at 0. So initImageView has to run before
        // this method. For example, with a 1080px screen and a 100px image, offset is 85, one is
        // 270, two is 540 and three is 810. Each step equals one quarter of the screen width.
        one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量  
        two = one * 2;// 页卡1 -> 页卡3 偏移量
        three=one*3;
		commentAdapter=new CommentAdapter(this);
		list.setAdapter(commentAdapter);
		// Item taps are accepted but do nothing.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});


	}
	@Override
	public void onClick(View v) {
		// Only the four tab views register this listener, and each case assigns animation, so it
		// is set before it is started below.
		Animation animation = null;
		switch (v.getId()) {
		case R.id.middle:
			// The selected tab is red and the others are dark grey. Every case sets all four
			// colours, so the previous selection is cleared.
			all.setTextColor(Color.parseColor("#282626"));   
			good.setTextColor(Color.parseColor("#282626")); 
			middle.setTextColor(Color.parseColor("#e62648"));   
			bad.setTextColor(Color.parseColor("#282626")); 	
			// The slide starts at the x of the tab in currIndex and ends at this tab's x. Tapping
			// the tab that is already selected gives a zero-length slide.
			if (currIndex == 0) {
				// Leaving tab 0 starts from offset rather than 0. This matches the start position
				// set in initImageView.
				animation = new TranslateAnimation(offset, two, 0, 0);
			} else if (currIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			} else if (currIndex == 3) {
				animation = new TranslateAnimation(three, two, 0, 0);
			} else {
				animation = new TranslateAnimation(two, two, 0, 0);
			}
			currIndex = 2;
			// Filter codes sent to the server are 0 for all, 1 for bad, 2 for middle and 3 for
			// good, so the tab order and the code order differ.
			ytype="2";
			break;
		case R.id.all:
			all.setTextColor(Color.parseColor("#e62648")); 
			good.setTextColor(Color.parseColor("#282626"));    
			middle.setTextColor(Color.parseColor("#282626")); 
			bad.setTextColor(Color.parseColor("#282626")); 
			if (currIndex == 1) {  
				animation = new TranslateAnimation(one, 0, 0, 0);  
			} else if (currIndex == 2) {  
				animation = new TranslateAnimation(two, 0, 0, 0);  
			} else if (currIndex==3) {
				animation = new TranslateAnimation(three, 0, 0, 0); 
			} else {  
				// Going from tab 0 to tab 0 produces no movement.
				animation = new TranslateAnimation(0, 0, 0, 0);  
			}  
			currIndex = 0;  
			ytype="0";
			break;	
			
		case R.id.good:
			all.setTextColor(Color.parseColor("#282626"));    
			good.setTextColor(Color.parseColor("#e62648")); 
			middle.setTextColor(Color.parseColor("#282626")); 
			bad.setTextColor(Color.parseColor("#282626")); 
			if (currIndex == 0) {  
				animation = new TranslateAnimation(offset, one, 0, 0);  
			} else if (currIndex == 2) {  
				animation = new TranslateAnimation(two, one, 0, 0);  
			} else if (currIndex==3) {
				animation = new TranslateAnimation(three, one, 0, 0);  
			} else {  
				animation = new TranslateAnimation(one, one, 0, 0);  
			}  
			currIndex = 1;  
			ytype="3";
			break;
			
		case R.id.bad:
			all.setTextColor(Color.parseColor("#282626"));    
			good.setTextColor(Color.parseColor("#282626")); 
			middle.setTextColor(Color.parseColor("#282626")); 
			bad.setTextColor(Color.parseColor("#e62648")); 
			if (currIndex == 0) {  
				animation = new TranslateAnimation(offset, three, 0, 0);  
			} else if (currIndex == 1) {  
				animation = new TranslateAnimation(one, three, 0, 0);  
			} else if (currIndex==2) {
				animation = new TranslateAnimation(two, three, 0, 0);
			} else {  
				animation = new TranslateAnimation(three, three, 0, 0);  
			}  
			currIndex = 3;  
			ytype="1";
			break;
		}
		// onReset runs after ytype has changed, so page 1 of the new filter is requested. Replies
		// still arriving for the old filter are dropped in getData.
		onReset();
		// 动画打开时间
		animation.setFillAfter(true);
		animation.setDuration(300);
		// 开画开始
		cursor.startAnimation(animation);
	}
	
	@Override
	public void onRefresh() {
		// Same steps as onReset. The list is emptied first so that page 1 replaces the rows
		// instead of being appended to them.
		commentList.clear();
		pagebean.setPageNo(1);
		getData(pagebean.getPageNo(),ytype);
	}

	@Override
	public void onLoadMore() {
		int page=pagebean.getPageNo();
		// The page number is advanced before the request is made. If the server then reports fewer
		// pages, check_data steps it back; a failed request steps it back in getData.
		pagebean.setPageNo(++page);
		getData(pagebean.getPageNo(),ytype);
	}
	/** 停止刷新数据 
	 * 
	 * */
	private void onLoad() {
		// Both indicators are stopped, so this works whichever of refresh or load-more started the
		// request.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}
	/**停止刷新
	 * @param msg 显示的信息
	 * 
	 * */
	private void onHasMore(String msg) {
		list.stopRefresh();
		list.stopLoadMore();
		list.setHasMore(msg);
	}

	/**检测数据
	 * 
	 * */
	private void check_data() {
		// Example: totalResult 25 with pageSize 10 gives pageCount 3. After page 3 the list holds
		// 25 rows and load-more is turned off. If page 4 is requested, the first branch sets
		// pageNo back to 3.
		if (pagebean.getTotalResult() != 0) {
			// 有数据，但此数据页数小于页码，则设置页面的最后一页为最后一页
			if (pagebean.getPageNo() > pagebean.getPageCount()) {
				int page=pagebean.getPageNo();
				pagebean.setPageNo(--page);
				list.setPullLoadEnable(false);
				onHasMore("已全部加载");
				// 加载之前和加载之后的数据比较，相同则分类下的数据已全部加载
			} else if (commentList.size() == pagebean.getTotalResult()) {
				list.setPullLoadEnable(false);
				onHasMore("已全部加载");
			} else {
				list.setPullLoadEnable(true);
			}
		} else {
			list.setPullLoadEnable(false);
			onHasMore("暂时没有数据");
		}
	}	
	
    private void getData(final int page, final String ytype) {
        // Posts goodId, a fixed page size of 10, the filter code and the page number as pn.
        String url = DataUrlUtils.GOODS_COMMENT;
        RequestParams params = new RequestParams();
        params.put("goodId", goodsId);
        params.put("pageSize","10");
        params.put("ytype", ytype);
        params.put("pn", page + "");
        IRequest.post(ProductCommentActivity.this, url, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // A reply for a tab that is no longer selected is dropped.
                        if (!ytype.equals(ProductCommentActivity.this.ytype)) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(result);
                            // respcode is read as an int and compared as text, so only exactly 200
                            // counts as success. Any other code shows the server's msg.
                            String respcode = object.getInt("respcode") + "";
                            if (respcode.equals("200")) {
                                //获取总条数
                            	int totalResult=object.getInt("totalResult");
                            	pagebean.setTotalResult(totalResult);
                            	//获取分页数
                            	int pageCount=object.getInt("pageCount");
                            	pagebean.setPageCount(pageCount);
                                //判断是否需要加载：若请求的页数不大于总页数并且加载的数据不等于总条数，则在原来的基础上增加
                                if (pagebean.getPageNo() <= pagebean.getPageCount()&& commentList.size() != pagebean.getTotalResult()) {
                                	JSONObject jsonObject = new JSONObject(object.getString("result"));
                                	String centerEvaluateNum=jsonObject.getString("centerEvaluateNum");
                                	String badEvaluateNum=jsonObject.getString("badEvaluateNum");
                                	String goodEvaluateNum=jsonObject.getString("goodEvaluateNum");
                                	// The three counts arrive as strings and are parsed. The all
                                	// tab shows their sum, for example 5 + 2 + 20 = 27.
                                	int centernum=Integer.parseInt(centerEvaluateNum);
                                	int badnum=Integer.parseInt(badEvaluateNum);
                                	int goodnum=Integer.parseInt(goodEvaluateNum);
                                	int allnum=centernum+badnum+goodnum;
                                	all.setText("全部("+allnum+")");
                                	good.setText("好评("+goodnum+")");
                                	middle.setText("中评("+centernum+")");
                                	bad.setText("差评("+badnum+")");
                                    // 将Json转化为bean类
                                    List<CommentBean> pageComments = new Gson().fromJson(jsonObject.getString("goodsEvaluateList"),new TypeToken<List<CommentBean>>() {
                                    }.getType());
                                    //添加到集合中
                                    commentList.addAll(pageComments);
                                }
                            } else {
                                String msg = object.getString("msg");
                                Toast.makeText(ProductCommentActivity.this, msg,
                                        Toast.LENGTH_LONG).show();
                            }
                            // 检查数据状态
                            check_data();
                            // The adapter is handed the whole accumulated list, not just the rows
                            // from this page.
                            commentAdapter.setData(commentList);
                            onLoad();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error still stops the refresh and load-more indicators, so
                            // the list does not stay stuck spinning, and gives the page back.
                            pagebean.setPageNo(page - 1);
                            onLoad();
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        if (!ytype.equals(ProductCommentActivity.this.ytype)) {
                            return;
                        }
                        // The page number is given back, so the next load-more asks for the same
                        // page again.
                        pagebean.setPageNo(page - 1);
                        onLoad();
                        Toast.makeText(ProductCommentActivity.this,
                                getResources().getString(R.string.network_error_tips),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }	
	
	 /**
     * 设置默认状态
     */
	public void onReset() {
		// Clears the list before fetching so that page 1 of the new filter is not appended to the
		// old rows.
		commentList.clear();
		pagebean.setPageNo(1);
		getData(pagebean.getPageNo(),ytype);
	}
}
