/*
 * Bottom sheet listing the products whose pid appears in the broadcast's watch types, in the order
 * of the configured product list. A tap passes the product's name and pid to the host activity and
 * closes the sheet.
 */
package com.nd.sdp.live.impl.play.widget.watchtype;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.sdp.live.core.base.dao.ProductDao;
import com.nd.sdp.live.core.list.bean.Product;
import com.nd.sdp.live.core.play.entity.VideoLiveBroadcast;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch types a live offers, by their product names; a tap tells the screen and closes.
 */
public class WatchTypeSheetDialogFragment extends BottomSheetDialogFragment {
    private static final String ARG_BROADCAST = "broadcast";

    public interface OnWatchTypeClick {
        void onSwitchWatchType(CharSequence typeName, int watchType);
    }

    public static WatchTypeSheetDialogFragment newInstance(VideoLiveBroadcast broadcast) {
        WatchTypeSheetDialogFragment fragment = new WatchTypeSheetDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BROADCAST, broadcast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), getTheme());
        // The broadcast comes from the arguments, so the sheet must be created through
        // newInstance.
        VideoLiveBroadcast broadcast = getArguments().getParcelable(ARG_BROADCAST);
        final List<Product> offered = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Product product : ProductDao.ProductConfig.sProducts) {
            // Null watch types leave the sheet empty.
            if (broadcast.getWatch_type() != null && broadcast.getWatch_type().contains(product.pid)) {
                // offered and names grow together, so a list position points to the same product
                // in both.
                offered.add(product);
                names.add(product.name);
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = offered.get(position);
                ((OnWatchTypeClick) getActivity()).onSwitchWatchType(product.name, product.pid);
                // Closes the sheet once the choice has been handed over.
                dismiss();
            }
        });
        dialog.setContentView(list);
        return dialog;
    }
}
