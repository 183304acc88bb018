/*
 * Hosts three tabbed child fragments in one container: lecture catalog, answers and notes. It
 * switches between them by hiding and showing. The host must call getLectureFragment, and the
 * other getters, with a catalog id before onInit, because addInitialFragment builds the tab array
 * only when the lecture fragment exists. Only the lecture fragment is added at start; each other
 * fragment is added the first time its tab is chosen. currentIndex tracks the visible tab and
 * pendingIndex the requested one.
 */
package com.belrefen.goods.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.ui.MineTabLayout;
import com.belrefen.course.R;

/**
 * 学习视图
 */

public class CourseStudyFragment extends BaseFragment implements
		MineTabLayout.TabChangeListener {

    private CourseCatalogFragment lectureFragment;
    public CourseNotesFragment notesFragment;
    public StudyAnswerFragment catalogFragment;
    private Fragment[] fragments;

    private int currentIndex;
    private int pendingIndex;

    private void initTabLayout() {

        MineTabLayout tabLayout = (MineTabLayout)root.findViewById(R.id.course_study_tl);
        String[] tabs = getResources().getStringArray(R.array.course_study_tab);

        tabLayout.setNormalTextSize(15);
        tabLayout.setBigTextSize(17);

        tabLayout.setTabTitles(tabs);

        tabLayout.setTabChangeListener(CourseStudyFragment.this);
    }

    private void setCatalogArgs(String catalogId,Fragment fragment){

        Bundle bundle = new Bundle();
        // Children read this key in their own argument handling, for example
        // CourseNotesFragment.readArguments.
        bundle.putString("course_catalog_id",catalogId);
        fragment.setArguments(bundle);
    }

    private void addInitialFragment() {

    	// Without a lecture fragment, the array stays null and nothing is shown.
    	if(lectureFragment == null)
    		return;

    	// Array order fixes the tab positions: 0 lecture, 1 answers, 2 notes.
    	fragments = new Fragment[]{
    			lectureFragment,
				catalogFragment,
    			notesFragment
		};

        getChildFragmentManager().beginTransaction()
        		.add(R.id.course_study_fl, lectureFragment)
        		.show(lectureFragment)
        		.commit();
    }

    private void switchFragment() {

    	FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // Example: visible tab 0, tap tab 2. The lecture fragment is hidden, notes is added the
        // first time, notes is shown, and currentIndex becomes 2. Re-tapping the visible tab hides
        // and reshows the same fragment.
        transaction.hide(fragments[currentIndex]);

        if (!fragments[pendingIndex].isAdded()) {
            transaction.add(R.id.course_study_fl, fragments[pendingIndex]);
        }

        transaction.show(fragments[pendingIndex]).commit();
        currentIndex = pendingIndex;
	}

    /**
     * Reuses one instance and replaces its arguments on each call. The notes and answer getters
     * instead create a new instance on every call.
     */
    public CourseCatalogFragment getLectureFragment(String catalogId) {

    	if(lectureFragment == null)
    		lectureFragment = new CourseCatalogFragment();

        setCatalogArgs(catalogId,lectureFragment);

        return lectureFragment;
    }

    @Override
	public void onTabChanged(int position) {

		pendingIndex = position;
		switchFragment();
	}

    public CourseNotesFragment getNotesFragment(String catalogId) {

        notesFragment = new CourseNotesFragment();

        setCatalogArgs(catalogId,notesFragment);
        return notesFragment;
    }

    public StudyAnswerFragment getCatalogFragment(String catalogId) {

        catalogFragment = new StudyAnswerFragment();
        setCatalogArgs(catalogId,catalogFragment);

        return catalogFragment;
    }
    
    @Override
	protected int getBody() {

		return R.layout.course_fm_study;
	}

	@Override
	public void onInit() {

		initTabLayout();
		addInitialFragment();
	}

	@Override
	public void onClose() {

	}
	
}
