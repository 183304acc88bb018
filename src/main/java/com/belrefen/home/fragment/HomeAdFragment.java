package com.belrefen.home.fragment;

import android.support.v4.app.Fragment;

/**
 * The dialog page CustomDialogActivity keeps under key 4. Nothing opens that key: the home pop-up ad is shown by
 * HomeFloatAdFragment (39).
 */
public class HomeAdFragment extends Fragment {
}
