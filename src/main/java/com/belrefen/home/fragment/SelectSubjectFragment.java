/*
 * Shows the subjects from Dimens.subjects as a popup list and makes the tapped one the current
 * user's subject. The list sits on a rounded dark background below a small triangle pointer whose
 * top margin clears the status bar, and an argument can center both. Tapping around the list
 * closes the screen with a fade, and each selection is recorded as an event before closing.
 */
package com.belrefen.home.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Subject;
import com.belrefen.account.model.User;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.Dimens;
import com.belrefen.common.util.UmengTracker;
import com.ixberix.tiku.kjzc.R;

import java.util.List;
import java.util.Map;

public class SelectSubjectFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView subjectsList;
    private List<Subject> subjects;
    private LinearLayout dialogContainer;
    private SubjectAdapter adapter;

    @Override
    protected int getBody() {
        return R.layout.home_fm_select_subject;
    }

    @Override
    public void onClick(View v) {
        // The container surrounds the list, so this handles a tap outside it.
        if (R.id.dialog_container == v.getId()) {
            finish();
            mActivity.overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_out);
        }

    }



    @Override
    public void onInit() {
        subjects = Dimens.subjects;
        // With no subjects there is nothing to pick, so the screen closes at once.
        if (null == subjects || subjects.size() == 0) {
            finish();
            return;
        }
        dialogContainer = root.findViewById(R.id.dialog_container);
        dialogContainer.setOnClickListener(this);
        subjectsList = root.findViewById(R.id.subjects_list);
        subjectsList.setOnItemClickListener(this);
        adapter = new SubjectAdapter(subjects);
        subjectsList.setAdapter(adapter);
        final View vwTriangle = root.findViewById(R.id.home_vw_triangle);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xf3333333);
        // Corner radius is 8 dp, converted with Dimens.density.
        drawable.setCornerRadius(Dimens.density * 8);
        subjectsList.setBackgroundDrawable(drawable);

        // Places the pointer 38 dp below the status bar; e.g. density 3 and a 72 px status bar
        // give 72 + 114 = 186 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((LinearLayout.LayoutParams) vwTriangle.getLayoutParams()).topMargin = (int) (getStatusBarHeight() + 38.0f * Dimens.density);
        }

        if (getArguments() != null) {
            int param = getArguments().getInt("PARAM_POSITION");
            // Any other value, or no arguments, keeps the layout's own gravity.
            if (param == 1) {
                ((LinearLayout.LayoutParams) vwTriangle.getLayoutParams()).gravity = Gravity.CENTER;
                ((LinearLayout.LayoutParams) subjectsList.getLayoutParams()).gravity = Gravity.CENTER;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long rowId) {
        Subject subject = subjects.get(position);
        // Compared as strings because User holds the subject id as a string; the user is only
        // updated when the picked subject differs.
        String subjectId = subject.getId() + "";
        if (!subjectId.equals(User.me().getSubjectId())) {
            String subjectName = subject.getName();
            User.me().setSubjectId(subjectId);
            User.me().setSubjectName(subjectName);
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("subjectName", subject.getName());
        UmengTracker.onEvent(mActivity, "SelectSubject", map);
        finish();
    }

    /**
     * Renders each subject name at 15 sp, coloring the current subject with gen_default and the
     * others white.
     */
    class SubjectAdapter extends BaseListAdapter<Subject> {


        private int color = 0xff555555;
        private int subjectid;

        public SubjectAdapter(List<Subject> list) {
            super(list);
            color = getResources().getColor(R.color.gen_default);
            try {
                // If the stored id is not a number, subjectid stays 0, so only a subject with id 0
                // would be highlighted.
                subjectid = Integer.parseInt(User.me().getSubjectId());
            } catch (NumberFormatException e) {
            }
        }


        @Override
        protected int getItemLayout(int type) {
            return R.layout.home_item_subject;
        }


        @Override
        protected void bindView(View view, int position) {

            TextView itemTag = (TextView) view;
            itemTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            Subject subject = items.get(position);
            itemTag.setTextColor(subjectid == subject.getId() ? color : Color.WHITE);
            itemTag.setText(subject.getName());
        }
    }
}
