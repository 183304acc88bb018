/*
 * Shows a province picker. It lists the names from a string-array resource, marks the user's
 * current one with "已选", and offers autocomplete search over the same names. It also displays the
 * province reported by the Baidu location client, which the user can tap. Every pick goes through
 * selectCity, which marks the row, stores the name on User.me(), saves it and closes the screen.
 * Saving starts a server UpdateCityTask when AccountActivity is not active, with the result
 * toasted in onTaskBack. Otherwise it writes only to local preferences. cityStrings and
 * selectionList are parallel by index.
 */
package com.belrefen.account.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrefen.account.model.User;
import com.belrefen.account.task.UpdateCityTask;
import com.belrefen.common.framework.BaseTitleFragment;
import com.belrefen.common.util.AppUtils;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.ListFilterAdapter;
import com.belrefen.util.callback2.TaskCallback;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener,
        View.OnFocusChangeListener, TaskCallback {

    private ListView cityList;
    /**
     * Loaded once in onViewCreated. Row i of the list, selectionList.get(i) and this array always
     * refer to the same province.
     */
    private String[] cityStrings;
    private CityAdapter cityAdapter;
    private TextView cityNameView;
    public LocationClient locationClient;
    private TextView searchHint;
    private AutoCompleteTextView searchInput;
    private UpdateCityTask cityUpdateTask;
    /**
     * Holds one single-entry map per province, keyed by the name, with a value that tells whether
     * it is selected.
     */
    private List<Map<String, Boolean>> selectionList = new ArrayList<>();
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    /**
     * Passed with locationMode to the client options in startLocation.
     */
    private String coorType = "gcj02";

    @Override
    protected int getBody() {
        return R.layout.ac_fragment_city;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cityList = (ListView) view.findViewById(R.id.lv_city);
        cityNameView = (TextView) view.findViewById(R.id.city_name);
        // Routes taps on the located province to onClick below.
        cityNameView.setOnClickListener(this);
        searchHint = (TextView) view.findViewById(R.id.tv_serach);
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.actv);

        setTitle(R.string.city);
        addBackImage();
        // Must be loaded before setupSearch and initCityList, which both index into it.
        cityStrings = getResources().getStringArray(R.array.provice);

        setupSearch();

        locationClient = new LocationClient(mActivity);
        CityLocationListener mLocationListener = new CityLocationListener();
        // The listener is registered before startLocation starts the client, so the first fix
        // reaches showProvince.
        locationClient.registerLocationListener(mLocationListener);
        initCityList();
        startLocation();
    }

    private void initCityList() {
        String city = User.me().getCity();

        for (int i = 0; i < cityStrings.length; i++) {
            HashMap<String, Boolean> map = new HashMap<>();
            // Uses an exact string match; if the user's city is not in the array, no row is
            // marked. A null city marks nothing.
            map.put(cityStrings[i], cityStrings[i].equals(city) ? true : false);
            selectionList.add(map);
        }

        cityAdapter = new CityAdapter();
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.gen_btn_topleft == id) {
            AppUtils.hideSoftKeyboard(mActivity);
            finish();
            return;
        } else if (R.id.city_name != id)
            return;

        // Tapping the located province selects that province.
        int index = Arrays.asList(cityStrings).indexOf(cityNameView.getText().toString());
        if (index >= 0)
            selectCity(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectCity(position);

    }

    private void selectCity(int index) {
        selectionList.get(index).put(cityStrings[index], true);
        cityAdapter.notifyDataSetChanged();
        User.me().setCity(cityStrings[index]);
        saveCity(index);
        // Closes the screen right after starting the save, so a server save finishes after the
        // fragment is gone.
        finish();
    }

    private void setupSearch() {
        // Suggestions appear after the first typed character.
        searchInput.setThreshold(1);
        ListFilterAdapter<String> adapter = new ListFilterAdapter<>(mActivity,
                android.R.layout.simple_dropdown_item_1line, cityStrings, -1);
        searchInput.setAdapter(adapter);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View v, int pos, long id) {
                String select = view.getItemAtPosition(pos).toString();
                // If the chosen suggestion matches no name, the index stays 0 and the first
                // province is selected.
                int index = 0;
                for (int i = 0; i < cityStrings.length; i++)
                    if (select.equals(cityStrings[i])) {
                        index = i;
                        break;
                    }
                selectCity(index);
            }
        });
    }

    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The hint shows only while the input is empty, for example after the last character
            // is deleted.
            searchHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus hides the hint even when the input is empty. Losing focus does not bring
        // it back.
        if (hasFocus)
            searchHint.setVisibility(View.GONE);
    }

    private void saveCity(int index) {
        // Outside the AccountActivity flow, the new city goes to the server with purpose 1, and
        // onTaskBack toasts the task's result.
        if (!AccountActivity.isActive) {
            cityUpdateTask = new UpdateCityTask(cityStrings[index], this, (short) 1);
            cityUpdateTask.start();
            return;
        }

        // Inside the AccountActivity flow, the city is only persisted locally with the rest of the
        // user.
        User.me().setCity(cityStrings[index]);
        UserPreferences.save(mActivity, User.me());
    }

    @Override
    public void onTaskBack(short purpose) {
        // Ignores purpose, since this screen starts only the one task.
        toast(cityUpdateTask.getRet());
    }

    class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectionList.size();
        }

        @Override
        public Object getItem(int position) {
            return selectionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            CityViewHolder holder;
            // Reuses recycled row views through the tag holder instead of inflating a new row each
            // time.
            if (contentView == null) {
                holder = new CityViewHolder();
                contentView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_citylist, parent, false);
                holder.cityView = (TextView) contentView.findViewById(R.id.tv_city);
                holder.chosenView = (TextView) contentView.findViewById(R.id.tv_chosen);
                contentView.setTag(holder);
            } else
                holder = (CityViewHolder) contentView.getTag();

            holder.cityView.setText(cityStrings[position]);
            Map<String, Boolean> map = selectionList.get(position);
            // Unboxing is safe only because initCityList puts each row's own name as its map key.
            holder.chosenView.setText(map.get(cityStrings[position]) ? "已选" : "");
            return contentView;
        }

        class CityViewHolder {
            TextView cityView;
            TextView chosenView;
        }
    }

    public class CityLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The province can be null or empty when the fix carries no address.
            showProvince(bdLocation.getProvince());
        }
    }

    public void showProvince(final String province) {
        try {
            cityNameView.setText(province);
            // The client keeps polling until a non-empty province arrives, then stops after the
            // first one.
            if (TextUtils.isEmpty(province)) return;
            locationClient.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType(coorType);
        // Repeats the location request every 1000 ms until stop is called.
        option.setScanSpan(1000);
        // Without address data, BDLocation carries no province for showProvince.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void onStop() {
        // Stops polling when the screen leaves view. Nothing restarts it, because startLocation is
        // called only from onViewCreated.
        locationClient.stop();
        super.onStop();
    }
}
