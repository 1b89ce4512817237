/*
 * Hosts three order lists (unpaid, working and finished) in one container and shows one at a time,
 * chosen with three tab buttons. showTab creates each list fragment the first time its tab is
 * picked and after that only hides and shows them, so each list keeps its loaded rows. selectTab
 * lets outside code pick a tab; before the view exists it only stores the choice in pendingTab,
 * which onCreateView opens. onResume compares the stored mobile number with the current user's. If
 * the number has changed, it removes all three fragments so each list is rebuilt.
 */
package cn.dorrofen.yoyo.activity.flag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.dorrofen.yoyo.R;
import cn.dorrofen.yoyo.activity.AppApplication;

/**
 * 首页订单主界面
 * 包含已完成订单、待支付订单、进行中订单三个tab
 * 每次只显示一个tab页
 */
public class OrderTabFragment extends Fragment implements View.OnClickListener{

	private View rootView;
	private FragmentManager fragmentManager;
	/**
	 * Set by the first showTab call and never cleared; selectTab and onResume treat non-null as a
	 * sign that the tabs are set up.
	 */
	private FragmentTransaction transaction;
	private UnpaidOrdersFragment unpaidFragment;
	private WorkingOrdersFragment workingFragment;
	private FinishedOrdersFragment finishedFragment;
	
	private final int TAB_UNPAID = 0;
	private final int TAB_WORKING = 1;
	private final int TAB_FINISHED = 2;
	
	/**
	 * 100 lies outside the tab range and means no tab is selected. The first showTab therefore
	 * always proceeds, and updateTabStyle matches no case when it clears the old tab.
	 */
	private int currentTab = 100;
	private String lastMobile;
	/**
	 * Tab to open when the view is built or after an account change; it defaults to 0, the unpaid
	 * tab.
	 */
	private int pendingTab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mainpage_order, null);
		initTabButtons();
		// Stored so that onResume can detect a change of account.
		lastMobile = AppApplication.userInfo.getMobile();
		fragmentManager = getFragmentManager();
		showTab(pendingTab);
		return rootView;
	}

	private void initTabButtons() {
		rootView.findViewById(R.id.btn_orderNonPaymet).setOnClickListener(this);
		rootView.findViewById(R.id.btn_orderServering).setOnClickListener(this);
		rootView.findViewById(R.id.btn_orderFinish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_orderNonPaymet:
			showTab(TAB_UNPAID);
			break;
		case R.id.btn_orderServering:
			showTab(TAB_WORKING);
			break;
		case R.id.btn_orderFinish:
			showTab(TAB_FINISHED);
			break;
		default:
			break;
		}
	}

	private void showTab(int tabIndex) {
		if (tabIndex != currentTab) {
			
			// Out-of-range indexes are ignored before any style or state changes.
			if (tabIndex > TAB_FINISHED || tabIndex < TAB_UNPAID) {
				return;
			}
			
			updateTabStyle(currentTab, false);
			updateTabStyle(tabIndex, true);
			currentTab = tabIndex;
			transaction = fragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Hiding every existing fragment first means only the one added or shown below stays
			// visible.
			hideFragments(transaction);
			switch (currentTab) {
			case TAB_UNPAID:
				if (unpaidFragment == null) {
					unpaidFragment = new UnpaidOrdersFragment();
					transaction.add(R.id.orderPage_content, unpaidFragment);
				} else {
					transaction.show(unpaidFragment);
					// An existing list may scroll up and refresh here; a new list loads itself
					// when its view is created.
					unpaidFragment.scrollToTop();
				}
				transaction.commit();
				break;
				
			case TAB_WORKING:
				if (workingFragment == null) {
					workingFragment = new WorkingOrdersFragment();
					transaction.add(R.id.orderPage_content, workingFragment);
				} else {
					transaction.show(workingFragment);
					workingFragment.scrollToTop();
				}
				transaction.commit();
				break;
				
			case TAB_FINISHED:
				if (finishedFragment == null) {
					finishedFragment = new FinishedOrdersFragment();
					transaction.add(R.id.orderPage_content, finishedFragment);
				} else {
					transaction.show(finishedFragment);
					finishedFragment.scrollToTop();
				}
				transaction.commit();
				break;
			}
		}
	}
	
	public void selectTab(int tabIndex) {
		// Before onCreateView has run there is no transaction, so the choice is only stored for
		// onCreateView to apply.
		if (transaction != null) {
			if (currentTab != tabIndex) {
				showTab(tabIndex);
			}
			// This runs even when the tab was already current. If showTab has just created the
			// fragment, its view may not exist yet, and the null checks in scrollToTop make the
			// call do nothing.
			switch (tabIndex) {
			case TAB_UNPAID:
				unpaidFragment.scrollToTop();
				break;
				
			case TAB_WORKING:
				workingFragment.scrollToTop();
				break;
				
			case TAB_FINISHED:
				finishedFragment.scrollToTop();
				break;
			}
		} else {
			pendingTab = tabIndex;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (transaction != null) {
			// A different mobile number means another account; a null stored number skips this
			// reset.
			if (lastMobile != null && !lastMobile.equals(AppApplication.userInfo.getMobile())) {
				// Removing rather than hiding drops the old account's lists, and clearing the
				// fields makes showTab create new ones.
				transaction = fragmentManager.beginTransaction();
				if (finishedFragment != null) {
					transaction.remove(finishedFragment);
					finishedFragment = null;
				}
				if (unpaidFragment != null) {
					transaction.remove(unpaidFragment);
					unpaidFragment = null;
				}
				if (workingFragment != null) {
					transaction.remove(workingFragment);
					workingFragment = null;
				}
				transaction.commit();
				// Resetting to 100 stops showTab from skipping the request as the current tab.
				currentTab = 100;
				lastMobile = AppApplication.userInfo.getMobile();
				// Reopens pendingTab, not the tab that was showing before the reset.
				showTab(pendingTab);
			} else if (currentTab != 100) {
				// Same account: the visible list may scroll up and refresh if its flag was set
				// while this screen was away.
				switch (currentTab) {
				case TAB_UNPAID:
					unpaidFragment.scrollToTop();
					break;
					
				case TAB_WORKING:
					workingFragment.scrollToTop();
					break;
					
				case TAB_FINISHED:
					finishedFragment.scrollToTop();
					break;
				}
			}
		}
	}

	/**
	 * A selected tab shows its mark and green text. An unselected tab hides its mark with
	 * INVISIBLE, which keeps the mark's space, and uses grey text. Indexes outside 0 to 2 change
	 * nothing.
	 */
	private void updateTabStyle(int tabIndex, boolean selected) {
		switch (tabIndex) {
		case TAB_UNPAID:
			Button orderNonPaymet = (Button) rootView.findViewById(R.id.btn_orderNonPaymet);
			View markNonPayment = rootView.findViewById(R.id.mark_orderNonPaymet);
			if (selected) {
				markNonPayment.setVisibility(View.VISIBLE);
				orderNonPaymet.setTextColor(getResources().getColor(
						R.color.text_mgreen_5dc215));
			} else {
				markNonPayment.setVisibility(View.INVISIBLE);
				orderNonPaymet.setTextColor(getResources().getColor(
						R.color.text_mblack_666666));
			}
			break;
			
		case TAB_WORKING:
			Button orderServering = (Button) rootView.findViewById(R.id.btn_orderServering);
			View markWorking = rootView.findViewById(R.id.mark_orderServering);
			if (selected) {
				markWorking.setVisibility(View.VISIBLE);
				orderServering.setTextColor(getResources().getColor(
						R.color.text_mgreen_5dc215));
			} else {
				markWorking.setVisibility(View.INVISIBLE);
				orderServering.setTextColor(getResources().getColor(
						R.color.text_mblack_666666));
			}
			break;
			
		case TAB_FINISHED:
			Button orderFinish = (Button) rootView.findViewById(R.id.btn_orderFinish);
			View markFinished = rootView.findViewById(R.id.mark_orderFinish);
			if (selected) {
				markFinished.setVisibility(View.VISIBLE);
				orderFinish.setTextColor(getResources().getColor(
						R.color.text_mgreen_5dc215));
			} else {
				markFinished.setVisibility(View.INVISIBLE);
				orderFinish.setTextColor(getResources().getColor(
						R.color.text_mblack_666666));
			}
			break;
		}
	}

	private void hideFragments(FragmentTransaction transaction){
		// 一次只显示一个Fragment，所以隐藏其他的Fragment
		if (finishedFragment != null) {
			transaction.hide(finishedFragment);
		}
		if (unpaidFragment != null) {
			transaction.hide(unpaidFragment);
		}
		if (workingFragment != null) {
			transaction.hide(workingFragment);
		}
	}
}
