/*
 * Shows shipping addresses in item_address_select rows for picking one, with no edit controls. The
 * row whose position equals the static Data.ADDR_INDEX shows the select image, so the selection
 * state lives outside the adapter. Changing that state shows only after a rebind, such as setData
 * or notifyDataSetChanged. List handling follows the same null and index rules as AddressAdapter.
 */
package ynt.proj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ynt.proj.bean.AddressBean;
import ynt.proj.data.Data;
import ynt.proj.yntschproject.R;

public class AddressChooseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AddressBean> addrList;

    private onRefreshListener refreshListener;
    private String userId;

    public AddressChooseAdapter(Context context, String userId, onRefreshListener refreshListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userId = userId;
        this.refreshListener = refreshListener;
    }

    /**
     * Stores the list reference as given and rebinds; a null list gives zero rows.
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
        return addrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address_select,
                    null);
        }

        // The holder is kept in the row's tag, so view lookups run once per inflated row.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.consignee = (TextView) convertView
                    .findViewById(R.id.consignee);
            holder.telephone = (TextView) convertView
                    .findViewById(R.id.telephone);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.isDafult = (TextView) convertView.findViewById(R.id.isDafual);

            holder.change1 = convertView.findViewById(R.id.change1);
            holder.change2 = convertView.findViewById(R.id.change2);
            holder.select = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        }

        AddressBean addr = (AddressBean) getItem(position);

        // Both branches set visibility, so a recycled row never keeps the previous check mark; an
        // ADDR_INDEX outside the list leaves every check hidden.
        if(Data.ADDR_INDEX==position){
            holder.select.setVisibility(View.VISIBLE);
        }else{
            holder.select.setVisibility(View.GONE);
        }

        // Here isDafult is a plain marker shown only on the default row ("0"), unlike
        // AddressAdapter, where every row shows a label.
        if (addr.getIsDefault().equals("0")) {
            holder.isDafult.setVisibility(View.VISIBLE);
            holder.change1.setVisibility(View.VISIBLE);
            holder.change2.setVisibility(View.VISIBLE);

        } else {
            holder.isDafult.setVisibility(View.GONE);
            holder.change1.setVisibility(View.GONE);
            holder.change2.setVisibility(View.GONE);

        }
        holder.consignee.setText(addr.getConsignee());

        // The telephone view shows the mobile number only; the landline, area code and extension
        // are not displayed in this row.
        holder.telephone.setText(addr.getMobilePhone());

        holder.address.setText(new StringBuilder().append(addr.getShippingAddress()).append(addr.getShippingAddressDetail()).toString());

        holder.isDafult.setTag(addr.getShippingAddressId());



        return convertView;
    }

    class ViewHolder {
        // 收货人
        private TextView consignee;
        // 电话
        private TextView telephone;

        // 地址
        private TextView address;

        private TextView isDafult;

        private View change1, change2;
        private ImageView select;
    }


    public interface onRefreshListener {
        public void onAdapterRefresh();
    }
}
