/*
 * Binds a list of shipping addresses to item_address_noselect rows and lets each row edit, delete
 * or set itself as the default address. getView fills a ViewHolder cached per row and stores the
 * position or the address id in each control's tag, so the click handlers read the current row's
 * data when clicked. Delete and set-default post userId and the address id through IRequest. On a
 * 200 respcode they call onRefreshListener.onAdapterRefresh and leave reloading to the host, which
 * can pass the new list back through setData.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ynt.proj.bean.AddressBean;
import ynt.proj.utils.AlertDialog;
import ynt.proj.utils.DataUrlUtils;
import ynt.proj.utils.ShowMsg;
import ynt.proj.volley.volley.IRequest;
import ynt.proj.volley.volley.RequestListener;
import ynt.proj.volley.volley.RequestParams;
import ynt.proj.yntschproject.EditConsigneeActivity;
import ynt.proj.yntschproject.R;

public class AddressAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference as passed to setData; it may be null, in which case getCount reports 0 and
     * no rows are built.
     */
    private List<AddressBean> addrList;

    /**
     * Called after a successful delete or set-default so the host can reload the list; it is
     * called without a null check, so it must be set before any request succeeds.
     */
    private onRefreshListener refreshListener;
    /**
     * Sent as the userId parameter with every delete and set-default request.
     */
    private String userId;

    public AddressAdapter(Context context, String userId, onRefreshListener refreshListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userId = userId;
        this.refreshListener = refreshListener;
    }

    /**
     * Replaces the list and asks the view to rebind; the list is not copied, so later changes the
     * caller makes to it show on the next rebind.
     */
    public void setData(List<AddressBean> addrList) {
        this.addrList = addrList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addrList == null ? 0 : addrList.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes position is within 0..getCount()-1; getView and the edit handler both index the
        // list this way.
        return addrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address_noselect,
                    null);
        }

        // The holder is cached in the row's tag, so findViewById runs once per inflated row rather
        // than on every bind.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.consignee = (TextView) convertView
                    .findViewById(R.id.consignee);
            holder.telephone = (TextView) convertView
                    .findViewById(R.id.telephone);
            holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.postcode = (TextView) convertView.findViewById(R.id.postcode);
            holder.isDafult = (TextView) convertView.findViewById(R.id.isDafual);
            holder.edit = (TextView) convertView.findViewById(R.id.edit);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);

            holder.change1 = convertView.findViewById(R.id.change1);
            holder.change2 = convertView.findViewById(R.id.change2);
            convertView.setTag(holder);
        }

        AddressBean addr = (AddressBean) getItem(position);

        // An isDefault of "0" marks the default address: its row shows the default label with the
        // red check and reveals change1 and change2, while every other row shows the set-default
        // label with the empty check and hides them. Both branches set every property, so a
        // recycled row keeps nothing from its last address.
        if (addr.getIsDefault().equals("0")) {
            holder.isDafult.setText("默认地址");
            holder.change1.setVisibility(View.VISIBLE);
            holder.change2.setVisibility(View.VISIBLE);

            Drawable drawable= context.getResources().getDrawable(R.drawable.address_red_check);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its minimum size first; without this step the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.isDafult.setCompoundDrawables(drawable,null,null,null);
        } else {
            holder.isDafult.setText("设为默认");
            holder.change1.setVisibility(View.GONE);
            holder.change2.setVisibility(View.GONE);

            Drawable drawable=context.getResources().getDrawable(R.drawable.address_nocheck);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.isDafult.setCompoundDrawables(drawable,null,null,null);
        }
        holder.consignee.setText(addr.getConsignee());

        // The literal string "null" marks an absent value here. With area code 0871, telephone
        // 6543210 and extension 12 the label reads 0871-6543210_12; with extension "null" it reads
        // 0871-6543210.
        if (!addr.getTelephone().equals("null")) {
            String phone = new StringBuilder().append(addr.getAreaCode()).append("-").append(addr.getTelephone()).toString();
            if (!addr.getExtensionTelephone().equals("null")) {
                phone = new StringBuilder().append(phone).append("_").append(addr.getExtensionTelephone()).toString();
            }
            holder.telephone.setText(phone);
        } else {
            // recycled rows must not keep the previous entry's number
            holder.telephone.setText("");
        }
        // Cleared rather than skipped, for the same recycling reason as the telephone.
        if (!addr.getMobilePhone().equals("null")) {
            holder.mobile.setText(addr.getMobilePhone());
        } else {
            holder.mobile.setText("");
        }
        // The region string and the detail are joined with no separator between them.
        holder.address.setText(new StringBuilder().append(addr.getShippingAddress()).append(addr.getShippingAddressDetail()).toString());
        holder.postcode.setText(addr.getPostcode());

        // Tags are rewritten on every bind, so the listeners below, which read the clicked view's
        // tag, act on the row now shown even after recycling. Edit gets the list index; the other
        // two get the server address id.
        holder.edit.setTag(position);
        holder.isDafult.setTag(addr.getShippingAddressId());
        holder.delete.setTag(addr.getShippingAddressId());
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, EditConsigneeActivity.class);
                // The bean is looked up again at click time from the tagged index. The cast means
                // AddressBean must implement Serializable, or this throws ClassCastException.
                intent.putExtra("addressBean", (Serializable) addrList.get(Integer.parseInt(v.getTag().toString())));
                context.startActivity(intent);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v1) {
                // Deletion waits for confirmation. The cancel handler does nothing itself, and the
                // confirm handler reads the tag of the captured delete view v1 because its own v
                // is the dialog button.
                new AlertDialog(context).builder().setTitle("提示")
                        .setMsg("确定删除么").setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(v1.getTag().toString());
                    }
                }).show();
            }
        });
        holder.isDafult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires for any row, including the one that is already default, and posts a
                // set-default request each time.
                setDefault(v.getTag().toString());
            }
        });

        return convertView;
    }


    /**
     * Posts userId and shippingAddressId to SET_DEF_ADDR. A respcode of 200 triggers the refresh
     * callback before the success toast; any other code shows the server's msg in a dialog. The
     * adapter's own list is untouched, so the new default appears only once the host supplies
     * fresh data. A body that fails to parse, or that lacks respcode or msg, only has its stack
     * trace printed, and the user sees nothing.
     */
    public void setDefault(String shippingAddressId) {
        String url = DataUrlUtils.SET_DEF_ADDR;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("shippingAddressId", shippingAddressId);
        IRequest.post(context, url, params, null, new RequestListener() {
            @Override
            public void requestSuccess(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int respcode = jsonObject.getInt("respcode");
                    if (respcode == 200) {
                        refreshListener.onAdapterRefresh();
                        Toast.makeText(context, "设置默认地址成功", Toast.LENGTH_LONG).show();
                    } else {
                        String errorMsg = jsonObject.getString("msg");
                        ShowMsg.showIOSDialog(context, errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // Transport failures, as opposed to non-200 codes, get a generic network-error
                // toast.
                Toast.makeText(context, context.getResources().getString(R.string.network_error_tips),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Deletes the address on the server with the same response handling as setDefault; the row stays
     * until the refresh callback supplies new data.
     */
    public void delete(String shippingAddressId) {
        String url = DataUrlUtils.DELETE_ADDR;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("shippingAddressId", shippingAddressId);
        IRequest.post(context, url, params, null, new RequestListener() {
            @Override
            public void requestSuccess(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int respcode = jsonObject.getInt("respcode");
                    if (respcode == 200) {
                        refreshListener.onAdapterRefresh();
                        Toast.makeText(context, "已经成功删除~~", Toast.LENGTH_LONG).show();
                    } else {
                        String errorMsg = jsonObject.getString("msg");
                        ShowMsg.showIOSDialog(context, errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.network_error_tips),
                        Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Caches one row's views; change1 and change2 are plain views whose visibility depends only on
     * whether the address is the default.
     */
    class ViewHolder {
        // 收货人
        private TextView consignee;
        // 电话
        private TextView telephone;
        // 手机
        private TextView mobile;
        // 地址
        private TextView address;
        private TextView postcode;

        private TextView isDafult;
        private TextView edit;
        private TextView delete;
        private View change1, change2;

    }


    /**
     * Implemented by the host; it is called only after a 200 response to delete or set-default.
     */
    public interface onRefreshListener {
        public void onAdapterRefresh();
    }
}
