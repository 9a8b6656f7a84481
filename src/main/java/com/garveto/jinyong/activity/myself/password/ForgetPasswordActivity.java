/*
 * Hosts the password recovery pages in a ViewPager: phone recovery first and, outside the DM
 * flavor, email recovery second. A RadioGroup and the pager are kept in step. Checking a radio
 * button moves the pager, and a page change checks the matching button; page 0 maps to
 * rb_phone_find and page 1 to rb_email_find. The "way" extra picks the starting page, and 1 or a
 * missing extra means phone.
 */
package com.garveto.jinyong.activity.myself.password;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.garveto.jinyong.R;
import com.garveto.jinyong.activity.BaseActivity;
import com.garveto.jinyong.utils.FlavorUtil;

import java.util.ArrayList;
import java.util.List;

public class ForgetPasswordActivity extends BaseActivity {
	@ViewInject(R.id.rg_forget_pwd)
	private RadioGroup rg_forget_pwd;
	@ViewInject(R.id.vp_find_pwd)
	private ViewPager vp_find_pwd;
	private PhoneFindPwdFragment phoneFragment;
	
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_forget_password;
	}
	
	@Override
	public void setTitleBar() {
		setTitleText(getString(R.string.title_forget_password),R.color.font_0).showBackButton(1);
		setTitleBarBackground(R.color.bar);
	}
	

	@Override
	protected void initialize(Bundle savedInstanceState) {
		super.initialize(savedInstanceState);
		rg_forget_pwd.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		vp_find_pwd.addOnPageChangeListener(new MyOnPageChangeListener());
		// The list is filled after the adapter is built. The adapter keeps this same list, so the
		// pages added below are the ones it serves once it is set on the pager.
		List<Fragment> list = new ArrayList<Fragment>();
		phoneFragment = new PhoneFindPwdFragment();
		EmaiFindPwdFragment emailFragment = new EmaiFindPwdFragment();
		FindPwsFragmentAdapter adapter = new FindPwsFragmentAdapter(getSupportFragmentManager(), list);
		list.add(phoneFragment);
		// In the DM flavor only the phone page is added and the radio tabs are hidden, so the
		// pager holds one page.
		if (FlavorUtil.isDM()) {
			rg_forget_pwd.setVisibility(View.GONE);
		}else {
			list.add(emailFragment);
		}
		vp_find_pwd.setAdapter(adapter);
		// Defaults to 1 when the caller passes no "way" extra; any other value selects the email
		// page. LoginActivity passes 1.
		int tag = getIntent().getIntExtra("way", 1);
		if(tag == 1) {
			// Checking a different button fires MyOnCheckedChangeListener, which sets the current
			// item; the explicit setCurrentItem below repeats that.
			rg_forget_pwd.check(R.id.rb_phone_find);
			vp_find_pwd.setCurrentItem(0);
		}else {
			rg_forget_pwd.check(R.id.rb_email_find);
			vp_find_pwd.setCurrentItem(1);
		}
	}

	/**
	 * Serves pages straight from the list it was given, so getCount follows that list's size.
	 */
	private class FindPwsFragmentAdapter extends FragmentPagerAdapter{
		List<Fragment> list;
		public FindPwsFragmentAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
		@Override
		public int getCount() {
			return list.size() == 0 ? 0 : list.size();
		}
		
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Positions other than 0 and 1 leave the radio buttons unchanged.
			if(position == 0) {
				rg_forget_pwd.check(R.id.rb_phone_find);
			}else if (position == 1) {
				rg_forget_pwd.check(R.id.rb_email_find);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	
	private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup _rg, int checkedId) {
			// IDs other than the two recovery buttons leave the pager where it is.
			if(checkedId == R.id.rb_phone_find) {
				vp_find_pwd.setCurrentItem(0);
				
			}else if(checkedId == R.id.rb_email_find) {
				vp_find_pwd.setCurrentItem(1);
			}
			
		}
		
	}
}
