/*
 * Shows a lock's security problems in a vertical RecyclerView and offers a call-police button. The
 * view is built and filled only while rootView is null; otherwise the existing rootView is
 * returned unchanged. The problems are read from the arguments under "lockProblems" and handed to
 * a LockSafetyProblemAdapter together with this fragment. The fragment's onClick handles the
 * call-police button.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全威胁
 */

public class BleLockSecurityProblemFragment extends NewBaseFragment {

    @Override
    protected View createView() {
        View i_lock_security_problem;
        // Arguments must be present and must hold an ArrayList of LockSafetyProblem under
        // "lockProblems", otherwise the read or the cast below fails.
        if (rootView == null) {
            // Inflated with no parent, so layout params on the layout's root element are not
            // applied against any container.
            LinearLayout ll_ble_lock_security_problems = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ble_lock_security_problems, null);
            i_lock_security_problem = ll_ble_lock_security_problems;

            List<LockSafetyProblem> lockProblems = (ArrayList<LockSafetyProblem>) getArguments().getSerializable("lockProblems");

            AppLogger.getCommLogger().debug(lockProblems);
            RecyclerView rv_lock_problems = i_lock_security_problem.findViewById(R.id.rv_lock_problems);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_lock_problems.setLayoutManager(layoutManager);
            LockSafetyProblemAdapter adapter = new LockSafetyProblemAdapter(getActivity(), lockProblems, BleLockSecurityProblemFragment.this);
            rv_lock_problems.setAdapter(adapter);
        } else {
            i_lock_security_problem = rootView;
        }
        return i_lock_security_problem;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        AppLogger.getCommLogger().debug("Click " + v);
        switch (v.getId()) {
            case R.id.btn_lock_problem_call_police:
                // Calls the call-police helper with null as its second argument.
                LanguageUtil.callPolice(getActivity(), null);
                break;
        }
    }
}
