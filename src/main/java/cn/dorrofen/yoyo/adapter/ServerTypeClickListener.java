/*
 * Click handler for one service-type row that makes its entry the selection and redraws the list.
 * Only after that does it pass the entry to the adapter's ServerTypeSelectListener, so the list
 * already shows the new highlight when the callback runs.
 */
package cn.dorrofen.yoyo.adapter;

import android.view.View;

class ServerTypeClickListener implements View.OnClickListener {

    final ServerTypeAdapter adapter;
    final int position;

    ServerTypeClickListener(ServerTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The selection is set before refresh, because getView reads selectedType to pick each
        // row's colours.
        adapter.selectedType = adapter.serverTypes.get(position);
        adapter.refresh();

        if (adapter.listener != null) {
            adapter.listener.onServerTypeSelected(adapter.serverTypes.get(position));
        }
    }
}
