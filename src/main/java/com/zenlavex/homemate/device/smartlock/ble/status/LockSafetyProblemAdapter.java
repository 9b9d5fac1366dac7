/*
 * Binds a list of LockSafetyProblem objects to rows of a RecyclerView, one row per problem. Each
 * row shows an icon, a title, a solution text and a formatted time. It also shows a call-police
 * button or a second solution line, depending on the problem's security state and type. All
 * call-police buttons share the single click listener passed in by the caller.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class LockSafetyProblemAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so changes the caller makes to this list show up after the adapter is
     * notified.
     */
    private List<LockSafetyProblem> problems;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;


    public LockSafetyProblemAdapter(Context context, List<LockSafetyProblem> problems, View.OnClickListener clickListener) {
        this.problems = problems;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_ble_lock_security_problems, parent, false);
        return new ProblemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are reused, so both optional views are hidden first on every bind. Otherwise a
        // row could keep views shown for the previous problem.
        ProblemViewHolder problemViewHolder = (ProblemViewHolder) holder;
        LockSafetyProblem problem = problems.get(position);
        AppLogger.getCommLogger().debug("lockSafetyProblem:" + problem);
        problemViewHolder.iconView.setImageResource(problem.getIconSolutionResId());
        String solutionTitle = problem.getSolutionTitle();
        // A non-empty solution title takes precedence over the plain title.
        String title = TextUtils.isEmpty(solutionTitle) ? problem.getTitle() : solutionTitle;
        problemViewHolder.titleView.setText(title);
        problemViewHolder.solutionView.setText(problem.getSolution());
        problemViewHolder.solution2View.setVisibility(View.GONE);
        problemViewHolder.solutionIconView.setVisibility(View.GONE);
        // Security state 2 shows only the call-police button. Otherwise, type 4 shows the second
        // solution line and its icon.
        if (problem.getSecurityState() == 2) {
            problemViewHolder.callPoliceButton.setVisibility(View.VISIBLE);
        } else {
            problemViewHolder.callPoliceButton.setVisibility(View.GONE);
            int problemType = problem.getProblemType();
            if (problemType == 4) {
                problemViewHolder.solution2View.setVisibility(View.VISIBLE);
                problemViewHolder.solutionIconView.setVisibility(View.VISIBLE);
                problemViewHolder.solution2View.setText(problem.getSolution2());
            }
        }
        String time = TimeUtil.formatSmartTime(problem.getProblemCastTime());
        problemViewHolder.timeView.setText(time);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return problems == null ? 0 : problems.size();
    }

    class ProblemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView solutionIconView;
        TextView titleView;
        TextView timeView;
        TextView solutionView;
        TextView solution2View;
        Button callPoliceButton;

        public ProblemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_problem_icon);
            solutionIconView = (ImageView) itemView.findViewById(R.id.iv_problem_solution_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_lock_problem_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_lock_problem_time);
            solutionView = (TextView) itemView.findViewById(R.id.tv_lock_problem_solution);
            solution2View = (TextView) itemView.findViewById(R.id.tv_lock_problem_solution2);
            callPoliceButton = (Button) itemView.findViewById(R.id.btn_lock_problem_call_police);
            // Every row gets the same listener, so the click does not say which problem was tapped
            // unless the listener works it out from the view.
            callPoliceButton.setOnClickListener(clickListener);
        }
    }
}
