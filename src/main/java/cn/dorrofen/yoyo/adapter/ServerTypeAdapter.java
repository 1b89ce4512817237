/*
 * Shows a list of Location entries as selectable service types and highlights the selected one.
 * The selection starts at the first entry. ServerTypeClickListener changes the selection by
 * writing selectedType and calling refresh, which redraws every row with the new colours. It then
 * tells the ServerTypeSelectListener which entry was chosen.
 */
package cn.dorrofen.yoyo.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.model.Location;

import java.util.ArrayList;

public class ServerTypeAdapter extends BaseAdapter {
    ArrayList<Location> serverTypes = new ArrayList<Location>();
    private Context context;
    private Resources resources;
    Location selectedType;
    ServerTypeSelectListener listener;

    public ServerTypeAdapter(ArrayList<Location> serverTypes, Context context, ServerTypeSelectListener listener) {
        this.serverTypes = serverTypes;
        this.context = context;
        this.listener = listener;

        // The first entry starts out selected, so an empty list throws here.
        selectedType = serverTypes.get(0);

        resources = context.getResources();

    }

    @Override
    public int getCount() {
        return serverTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return serverTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so each row's colours
        // and listener are set from scratch.
        convertView = LayoutInflater.from(this.context).inflate(R.layout.item_servertype, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_serverName);
        textView.setText(serverTypes.get(position).getName());

        // The selection is matched by id, so an entry with the same id as selectedType is
        // highlighted even if it is a different object.
        if (selectedType.getId() == serverTypes.get(position).getId()){
            textView.setBackgroundColor(resources.getColor(R.color.title_bar_top_main));
            textView.setTextColor(resources.getColor(R.color.white));
        }else{
            textView.setBackgroundColor(resources.getColor(R.color.sep_smblack_eeeeee));
            textView.setTextColor(resources.getColor(R.color.text_mblack_666666));
        }

        textView.setOnClickListener(new ServerTypeClickListener(this, position));

        return convertView;
    }

    public interface ServerTypeSelectListener {
        public void onServerTypeSelected(Location serverType);
    }

    /**
     * Package-visible so ServerTypeClickListener can trigger the redraw after it changes
     * selectedType.
     */
    final void refresh(){
        this.notifyDataSetChanged();
    }
}
