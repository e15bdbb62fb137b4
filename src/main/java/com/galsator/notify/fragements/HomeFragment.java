/*
 * Shows two server-backed lists on one screen. Two tabs switch between them: "tracker" for people
 * the user tracks and "tracking" for people tracking the user. Each tab click sets trackType and
 * reloads. callTrackerList posts the user id and track type, and its callback replaces the
 * matching list, switches between the list and the empty-message views, and installs a fresh
 * TrackerListRecyclerViewAdapter. It runs on a tab switch, on resume, after an add screen returns,
 * after a delete, and on every battery broadcast. The fragment is also the adapter's listener, so
 * row buttons come back here to confirm and post deletes, open the update screen or open the map.
 */
package com.galsator.notify.fragements;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galsator.notify.AddTrackerActivity;
import com.galsator.notify.R;
import com.galsator.notify.UpdateTrackActivity;
import com.galsator.notify.UserMapsActivity;
import com.galsator.notify.adapters.TrackerListRecyclerViewAdapter;
import com.galsator.notify.listeners.OnHomeFragmentInteractionListener;
import com.galsator.notify.parsers.TrackListParser;
import com.galsator.notify.parsers.TrackListResponse;
import com.galsator.notify.util.CommonFetchApi2;
import com.galsator.notify.util.GPSTracker;
import com.galsator.notify.util.MySharePreferences;
import com.galsator.notify.util.OnApihitInterface;
import com.galsator.notify.util.UIUpdater;
import com.galsator.notify.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnHomeFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, OnHomeFragmentInteractionListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View mView;
    private LinearLayout llTracking, llTracker;
    private TextView tvTracking, tvTracker, tvTrackMessage, tvEmptyListMessage;
    private ImageView fabAddTracker, fabAddTrackerCenter;
    private String mParam1;
    private String mParam2;
    private OnHomeFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    /**
     * Stays "" until initiateId clicks the tracker tab. Response callbacks compare their own type
     * against it to drop answers meant for the tab that is no longer shown.
     */
    String trackType = "";
    private MySharePreferences mySharePreferences;
    /**
     * Each list is replaced by a new object when a load succeeds and cleared in place when it does
     * not. Adapters built earlier may therefore still hold an older list.
     */
    private ArrayList<TrackListParser> trackingListParsers = new ArrayList<>();
    private ArrayList<TrackListParser> trackerListParsers = new ArrayList<>();
    private LinearLayout llEmptyMessage;
    /**
     * Progress dialog shown while a delete request is pending and dismissed when its result
     * arrives.
     */
    private Dialog mDialog;
    GPSTracker gpsTracker;
    UIUpdater mUIUpdater;

    /**
     * Registered in onAttach and unregistered in onDetach; each broadcast reloads the list for
     * whichever tab is current.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callTrackerList(trackType);
        }
    };


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle so they survive the fragment being
        // recreated, and onCreate reads them back.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        gpsTracker = new GPSTracker(getActivity());
        // Must run before the checks below, because it creates mySharePreferences, which they
        // write to.
        initiateId();

        // Below API 23 location permission is granted at install, so GPS is checked directly and
        // its state is stored as the location-update flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            gpsTracker.getLocation();
            if (gpsTracker.isGPSEnabled) {
                mySharePreferences.setIsEnableUpdateLocationSharePre(true);
            } else {
                Utils.showTips(getActivity(), "Please enable gps");
                mySharePreferences.setIsEnableUpdateLocationSharePre(false);
            }
        } else {
            // Permission is requested only when both fine and coarse location are denied, and in
            // that branch the location-update flag is left unchanged. The request is made through
            // the host activity.
            if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
            } else {
                gpsTracker.getLocation();
                if (gpsTracker.isGPSEnabled) {
                    mySharePreferences.setIsEnableUpdateLocationSharePre(true);
                } else {
                    Utils.showTips(getActivity(), "Please enable gps");
                    mySharePreferences.setIsEnableUpdateLocationSharePre(false);
                }
            }
        }

        // Battery updates are switched on every time the view is created, whatever the outcome of
        // the location checks.
        mySharePreferences.setIsEnableUpdateBetterySharePre(true);

        return mView;

    }

    /**
     * Binds the views and wires the click handlers, and also selects the starting tab.
     * mySharePreferences is created first because that tab selection leads to callTrackerList,
     * which reads the stored user id.
     */
    void initiateId() {
        mySharePreferences = new MySharePreferences(getActivity());
        fabAddTracker = (ImageView) mView.findViewById(R.id.fabAddTracker);
        fabAddTrackerCenter = (ImageView) mView.findViewById(R.id.fabAddTrackerCenter);
        llTracking = (LinearLayout) mView.findViewById(R.id.llTracking);
        llTracker = (LinearLayout) mView.findViewById(R.id.llTracker);
        llEmptyMessage = (LinearLayout) mView.findViewById(R.id.llEmptyMessage);

        recyclerView = (RecyclerView) mView.findViewById(R.id.list);
        tvTracking = (TextView) mView.findViewById(R.id.tvTracking);
        tvTracker = (TextView) mView.findViewById(R.id.tvTracker);
        tvTrackMessage = (TextView) mView.findViewById(R.id.tvTrackMessage);
        tvEmptyListMessage = (TextView) mView.findViewById(R.id.tvEmptyListMessage);
        llTracking.setOnClickListener(this);
        llTracker.setOnClickListener(this);
        fabAddTracker.setOnClickListener(this);
        fabAddTrackerCenter.setOnClickListener(this);
        // callOnClick runs onClick at once, so trackType becomes "tracker" and the first list
        // request is sent before onCreateView returns.
        llTracker.callOnClick();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_view));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onHomeFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement the listener interface or attaching fails. The listener stored,
     * however, is this fragment, so row events reach the overrides below and are passed to the
     * adapters from here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnHomeFragmentInteractionListener) {
            mListener = this;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Registered on the activity rather than the fragment, so it is tied to the attach/detach
        // pair, which is why onDetach undoes it.
        IntentFilter intentFilter = new IntentFilter("com.notify.USER_BATTERY_ACTION");
        getActivity().registerReceiver(batteryReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        getActivity().unregisterReceiver(batteryReceiver);
    }

    /**
     * Both tab branches restyle the tabs, set trackType, reload, update the texts and install an
     * adapter. The add buttons open AddTrackerActivity for the current type.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llTracking) {
            llTracking.setBackgroundResource(R.color.colorwhite);
            llTracker.setBackgroundResource(R.mipmap.tab_second_bg);
            tvTracking.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvTracker.setTextColor(getResources().getColor(R.color.colorAccent));
            // Set before callTrackerList so that the callback's staleness check matches this
            // request.
            trackType = "tracking";
            if (Utils.isNetworkAvailable(getActivity())) {
                callTrackerList(trackType);
            } else {
                Utils.showTips(getActivity(), "Please connect with internet");

            }
            tvTrackMessage.setText("");
            tvTrackMessage.setText("You are being tracked by following members:");
            tvEmptyListMessage.setText("Add a person whom you want to be tracked by:");

            // Installed right away with the last loaded tracking list, so old rows show until the
            // response arrives and installs another adapter.
            recyclerView.setAdapter(new TrackerListRecyclerViewAdapter(trackingListParsers, mListener, "tracking", getActivity()));

        } else if (view.getId() == R.id.llTracker) {
            llTracking.setBackgroundResource(R.mipmap.tab_second_bg);
            llTracker.setBackgroundResource(R.color.colorwhite);
            tvTracking.setTextColor(getResources().getColor(R.color.colorAccent));
            tvTracker.setTextColor(getResources().getColor(R.color.colorPrimary));
            trackType = "tracker";
            tvTrackMessage.setText("You are tracking following members:");
            tvEmptyListMessage.setText("Add a person you want to track:");
            if (Utils.isNetworkAvailable(getActivity())) {
                callTrackerList(trackType);
            } else {
                Utils.showTips(getActivity(), "Please connect with internet");

            }
            // Same as the tracking branch, using the tracker list and "tracker" type.
            recyclerView.setAdapter(new TrackerListRecyclerViewAdapter(trackerListParsers, mListener, "tracker", getActivity()));
        } else if (view.getId() == R.id.fabAddTracker) {
            Intent intent = new Intent(getActivity(), AddTrackerActivity.class);
            intent.putExtra("trackType", trackType);
            // Request code 2231 is what onActivityResult checks before reloading the list.
            startActivityForResult(intent, 2231);
        } else if (view.getId() == R.id.fabAddTrackerCenter) {
            Intent intent = new Intent(getActivity(), AddTrackerActivity.class);
            intent.putExtra("trackType", trackType);
            startActivityForResult(intent, 2231);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the list reloads even when the add screen was cancelled.
        if (requestCode == 2231) {

            if (Utils.isNetworkAvailable(getActivity())) {
                callTrackerList(trackType);
            } else {
                Utils.showTips(getActivity(), "Please connect with internet");

            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads without the network check the other callers make, using whichever tab is
        // current.
        callTrackerList(trackType);
    }

    /**
     * Builds the body {user_id, track_type}. If a put throws, the request is still sent with
     * whatever fields were added before it.
     */
    void callTrackerList(final String typeTrack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", mySharePreferences.getSharePreUserId());
            jsonObject.put("track_type", typeTrack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonFetchApi2 commonFetchApi = new CommonFetchApi2("http://tracker-service.example/battery_notification/trackerList.php", jsonObject, "POST", null);
        commonFetchApi.result(new OnApihitInterface() {
            @Override
            public void result(String strres) {
                // Drops responses for a tab no longer shown. For example, a "tracking" request is
                // sent, then the user taps the tracker tab: trackType is now "tracker", so the
                // late "tracking" response is ignored.
                if (!typeTrack.equals(trackType)) {
                    return;
                }
                // An empty body is taken to mean the server did not answer, and only a tip is
                // shown.
                if (!strres.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(strres);
                        // Status 1 means the list exists. Gson parses the whole body into
                        // TrackListResponse, and the list and add button are shown. Any other
                        // status empties the list and shows the empty message instead.
                        if (jsonObject.getInt("status") == 1) {
                            Gson gson = new Gson();
                            TrackListResponse trackListResponse = gson.fromJson(strres, TrackListResponse.class);
                            // The field gets a new list object, which is why an adapter is built
                            // below instead of notifying the old one.
                            if (typeTrack.equals("tracking")) {
                                trackingListParsers = trackListResponse.getTrackListParsers();
                            } else {
                                trackerListParsers = trackListResponse.getTrackListParsers();
                            }
                            llEmptyMessage.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            fabAddTracker.setVisibility(View.VISIBLE);
                            tvTrackMessage.setVisibility(View.VISIBLE);

                        } else {
                            if (typeTrack.equals("tracking")) {
                                trackingListParsers.clear();
                                llEmptyMessage.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                fabAddTracker.setVisibility(View.GONE);
                                tvTrackMessage.setVisibility(View.GONE);
                            } else {
                                trackerListParsers.clear();
                                llEmptyMessage.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                fabAddTracker.setVisibility(View.GONE);
                                tvTrackMessage.setVisibility(View.GONE);
                            }
                        }
                        // Runs for both status outcomes, so the visible adapter always holds the
                        // list that was just stored or cleared.
                        if (typeTrack.equals("tracking")) {
                            recyclerView.setAdapter(new TrackerListRecyclerViewAdapter(trackingListParsers, mListener, "tracking", getActivity()));
                        } else {

                            recyclerView.setAdapter(new TrackerListRecyclerViewAdapter(trackerListParsers, mListener, "tracker", getActivity()));
                        }

                    } catch (JSONException e) {
                        // A body that is not valid JSON, or has no integer status, leaves the
                        // views as they were.
                        e.printStackTrace();
                    }
                } else {
                    Utils.showTips(getActivity(), "Server not responsing");
                }
            }

            @Override
            public void error(String strerror) {

            }
        });
    }

    @Override
    public void onHomeFragmentInteraction(Uri uri) {

    }

    @Override
    public void onHomeFragmentTrackItemInteraction(TrackListParser item) {

    }

    /**
     * Confirms before deleting. The trackType parameter is the adapter's type and shadows the
     * field, so the delete targets the list the row came from.
     */
    @Override
    public void onHomeFragmentTrackItemDeleteInteraction(final TrackListParser item, final String trackType) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete Confirmation")
                .setMessage("Are You Sure You Want To Delete.!!!")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (Utils.isNetworkAvailable(getActivity())) {
                            callDeleteTracker(trackType, item);
                        } else {
                            Utils.showTips(getActivity(), "Please connect with internet");

                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onHomeFragmentTrackItemUpdateInteraction(TrackListParser item, String trackType) {
        Intent intent = new Intent(getActivity(), UpdateTrackActivity.class);
        intent.putExtra("trackType", trackType);
        // When the mobile is empty, the email is sent under the "trackMobile" key, so the update
        // screen always gets one identifier in that extra.
        if (item.getMobile().equals("")) {
            intent.putExtra("trackMobile", item.getEmail());
        } else {
            intent.putExtra("trackMobile", item.getMobile());
        }
        intent.putExtra("trackName", item.getName());
        intent.putExtra("trackLevel", item.getBattery_level());
        intent.putExtra("trackId", item.getTracker_id());
        // 2232 is not matched in onActivityResult, so after returning the list is reloaded by
        // onResume.
        startActivityForResult(intent, 2232);
    }

    @Override
    public void onHomeFragmentTrackItemMapInteraction(TrackListParser item, String trackType) {
        // An empty longitude does nothing at all; otherwise the string is parsed, and only a
        // nonzero value opens the map. For example, "0.0" parses to 0 and shows the tip instead.
        // The coordinates are passed on as the original strings.
        if (!item.getLongitude().equals("")) {
            // A longitude of zero means no location has been shared yet
            if (Double.parseDouble(item.getLongitude()) != 0) {
                Intent intent = new Intent(getActivity(), UserMapsActivity.class);
                intent.putExtra("trackType", trackType);
                intent.putExtra("trackMobile", item.getMobile());
                intent.putExtra("trackName", item.getName());
                intent.putExtra("trackLevel", item.getBattery_level());
                intent.putExtra("trackId", item.getTracker_id());
                intent.putExtra("latitude", item.getLattitude());
                intent.putExtra("longitude", item.getLongitude());
                intent.putExtra("user_battery_level", item.getUser_current_battery_level());
                startActivity(intent);
            } else {
                Utils.showTips(getActivity(), "User don't have share location!");
            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog, then posts {user_id, track_type, tracker_id}. If
     * the dialog fails to show, the exception is caught and the request is still sent.
     */
    void callDeleteTracker(final String typeTrack, TrackListParser item) {
        try {
            mDialog = ProgressDialog.show(getActivity(), getString(R.string.app_name), "Please wait", true);
            mDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", mySharePreferences.getSharePreUserId());
            jsonObject.put("track_type", typeTrack);
            jsonObject.put("tracker_id", item.getTracker_id());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonFetchApi2 commonFetchApi = new CommonFetchApi2("http://tracker-service.example/battery_notification/deleteTracker.php", jsonObject, "POST", null);
        commonFetchApi.result(new OnApihitInterface() {
            @Override
            public void result(String strres) {
                // Dismissed first, so the dialog closes whether the body is empty, reports failure
                // or fails to parse.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                if (!strres.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(strres);
                        if (jsonObject.getInt("status") == 1) {
                            // Both branches reload using the field trackType, which is the current
                            // tab, not typeTrack. They then install an adapter over the list
                            // already held, which the reload's own callback replaces when it
                            // arrives.
                            if (typeTrack.equals("tracking")) {


                                if (Utils.isNetworkAvailable(getActivity())) {
                                    callTrackerList(trackType);
                                } else {
                                    Utils.showTips(getActivity(), "Please connect with internet");

                                }

                                recyclerView.setAdapter(new TrackerListRecyclerViewAdapter(trackingListParsers, mListener, "tracking", getActivity()));
                            } else {

                                if (Utils.isNetworkAvailable(getActivity())) {
                                    callTrackerList(trackType);
                                } else {
                                    Utils.showTips(getActivity(), "Please connect with internet");

                                }

                                recyclerView.setAdapter(new TrackerListRecyclerViewAdapter(trackerListParsers, mListener, "tracker", getActivity()));
                            }

                        } else {
                            // On failure the server's "msg" text is shown; if that key is missing,
                            // the JSONException below is caught and nothing is shown.
                            Utils.showTips(getActivity(), jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showTips(getActivity(), "Server not responsing");
                }
            }

            @Override
            public void error(String strerror) {

            }
        });

    }
}
