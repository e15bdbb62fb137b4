/*
 * Binds a list of tracked contacts to rows of home_fragment_item, and fills each row with a
 * display name, email, mobile number and battery level. The name comes from the item itself, or
 * else from the device contacts looked up by mobile number when contact reading is allowed, or
 * else the fixed text "Unknown Name". A tap on the row and on each of its three buttons forwards
 * the bound item to the shared OnHomeFragmentInteractionListener. The delete, map and edit calls
 * also pass the adapter's trackType, so the receiver knows which list the item came from. The
 * adapter keeps a reference to the caller's list rather than a copy.
 */
package com.galsator.notify.adapters;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsator.notify.R;
import com.galsator.notify.listeners.OnHomeFragmentInteractionListener;
import com.galsator.notify.parsers.TrackListParser;
import com.galsator.notify.util.Utils;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display a {@link TrackListParser} and makes a call to the
 * specified {@link OnHomeFragmentInteractionListener}.
 */
public class TrackerListRecyclerViewAdapter extends RecyclerView.Adapter<TrackerListRecyclerViewAdapter.ViewHolder> {
    /**
     * Used only for the contact-name lookup and the READ_CONTACTS permission check during binding.
     */
    Context mContext;
    /**
     * Held by reference, so getItemCount and onBindViewHolder always read the caller's current
     * list object.
     */
    private ArrayList<TrackListParser> trackListParsers;
    private final OnHomeFragmentInteractionListener mListener;
    /**
     * Passed unchanged to the delete, map and edit callbacks; HomeFragment supplies either
     * "tracking" or "tracker".
     */
    private String trackType;

    public TrackerListRecyclerViewAdapter(ArrayList<TrackListParser> trackListParsers, OnHomeFragmentInteractionListener listener, String trackType, Context context) {
        this.trackListParsers = trackListParsers;
        mListener = listener;
        this.trackType = trackType;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_fragment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The item is stored on the holder so the click listeners read it when clicked, instead of
        // capturing a position that may have changed by then.
        holder.mItem = trackListParsers.get(position);
        // The name falls through three sources in order. For example, an item with name "" whose
        // mobile has no contact match, or whose lookup is not permitted, shows "Unknown Name".
        if (!trackListParsers.get(position).getName().equals("")) {
            holder.tvNumberName.setText(trackListParsers.get(position).getName());
        } else {
            // Without contact permission the lookup is skipped entirely, not attempted.
            if (mayRequestContacts()) {
                String name = Utils.getContactName(trackListParsers.get(position).getMobile(), mContext);
                if (name.equals("")) {
                    holder.tvNumberName.setText("Unknown Name");
                } else {
                    holder.tvNumberName.setText(name);
                }
            } else {
                holder.tvNumberName.setText("Unknown Name");
            }
        }


        holder.tvEmail.setText(trackListParsers.get(position).getEmail());

        holder.tvNumber.setText(trackListParsers.get(position).getMobile());
        holder.tvBatteryLabel.setText("Battery Level: " + trackListParsers.get(position).getUser_current_battery_level());


        // Listeners are set again on every bind, so a recycled holder acts on its newly bound
        // mItem; each one is a no-op when no listener was given.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onHomeFragmentTrackItemInteraction(holder.mItem);
                }
            }
        });
        holder.tvDeleteTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onHomeFragmentTrackItemDeleteInteraction(holder.mItem, trackType);
                }
            }
        });

        holder.ivCheckLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onHomeFragmentTrackItemMapInteraction(holder.mItem, trackType);
                }
            }
        });


        holder.ivEditTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onHomeFragmentTrackItemUpdateInteraction(holder.mItem, trackType);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return trackListParsers.size();
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned at once. Otherwise the
     * runtime grant of READ_CONTACTS decides. The Context.checkSelfPermission call is reached only
     * on API 23 and up, where it exists.
     */
    private boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (mContext.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Looks up every row view once at creation, so binding does not repeat the findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvNumberName;
        public final TextView tvNumber;
        public final TextView tvEmail;
        public final TextView tvBatteryLabel;
        public final Button tvDeleteTracker;
        public final Button ivCheckLocation;
        /**
         * Not final because onBindViewHolder replaces it each time the holder is reused.
         */
        public TrackListParser mItem;
        public Button ivEditTrack;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvNumberName = (TextView) view.findViewById(R.id.tvNumberName);
            tvEmail = (TextView) view.findViewById(R.id.tvEmail);
            tvBatteryLabel = view.findViewById(R.id.tvBatteryLabel);

            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            tvDeleteTracker = (Button) view.findViewById(R.id.tvDeleteTracker);
            ivCheckLocation = (Button) view.findViewById(R.id.ivCheckLocation);
            ivEditTrack = (Button) view.findViewById(R.id.ivEditTrack);
        }

        @Override
        public String toString() {
            // Adds the shown mobile number to the default description to help identify the row
            // when logging.
            return super.toString() + " '" + tvNumber.getText() + "'";
        }
    }
}
