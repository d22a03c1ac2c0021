package ynt.proj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import ynt.proj.yntschproject.R;

/**
 * SimpleAdapter that binds the data maps as usual and also wires a click callback on the
 * show_to_more area of each row.
 */
public class FistListViewAdapter extends SimpleAdapter {
    private Context context;
    private ListItemClickHelp seMore;
    private LayoutInflater inflater;
    private int rootResource;

    public FistListViewAdapter(Context context,
                                 List<? extends Map<String, ?>> data, int resource, String[] from,
                                 int[] to, ListItemClickHelp callMore) {
        super(context, data, resource, from, to);
        this.context = context;
        this.seMore = callMore;
        this.rootResource = resource;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewMore toMore;
        if (null == convertView) {
            // The root layout is always mecpp_fist_item, whatever resource was passed in;
            // super.getView then binds the from/to fields into this reused view.
            convertView = inflater.inflate(R.layout.mecpp_fist_item, null);
            toMore = new ViewMore();
            toMore.toMoreChilck = (RelativeLayout) convertView
                    .findViewById(R.id.show_to_more);
            convertView.setTag(toMore);
        } else {
            toMore = (ViewMore) convertView.getTag();
        }

        View view = convertView;
        // view is a copy so the click listener reports the row as it
        // was bound; a recycled row gets a new listener on its next bind.
        // The clicked view's id is passed on so ListItemClickHelp can tell which control in the
        // row fired.
        int moreId = toMore.toMoreChilck.getId();
        toMore.toMoreChilck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                seMore.onClick(view, parent, position, moreId);
            }
        });

        return super.getView(position, view, parent);
    }

    public static class ViewMore {
        private RelativeLayout toMoreChilck;
    }
}
