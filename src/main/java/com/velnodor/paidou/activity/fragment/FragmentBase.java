package com.velnodor.paidou.activity.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class FragmentBase extends Fragment{
	@Override
	public void setMenuVisibility(boolean menuVisible) {
	    super.setMenuVisibility(menuVisible);
	    //Only manipulate the view if it has been created
	    if (getView() != null) {
	        // GONE rather than INVISIBLE, so a hidden fragment's view takes no layout space.
	        getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	    }
	}
}
