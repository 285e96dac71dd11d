/*
 * Shows withdrawal amounts in a RecyclerView and tracks one selected entry by index. setAmounts
 * replaces the list contents, and setSelectedIndex records a position and rebinds every row.
 * onBindViewHolder styles each row as selected or not, prefixes the user's currency unit and
 * shrinks long labels. Row taps are throttled and forwarded to the registered OnItemClickListener
 * with the bound position.
 */
package app.withdraw.amount;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ads.max.manager.ActivityTracker;
import ads.max.manager.UserPrefs;

import app.notification.ClickThrottle;

import asd_.hy.i8.util.LogUtil;

import com.galdanix.lucky.star.R;
import com.galdanix.lucky.star.entity.resp.WithdrawResponse;

import java.util.ArrayList;
import java.util.List;

public class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountViewHolder> {

    public List<WithdrawResponse.Amount> amounts = new ArrayList<>();

    /**
     * -1 means nothing is selected; in that state getSelectedAmount calls get(-1), which throws
     * IndexOutOfBoundsException.
     */
    public int selectedIndex = -1;

    public WithdrawResponse.Amount getSelectedAmount() {
        return amounts.get(selectedIndex);
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        // A full refresh is used so the previously selected row also loses its highlight, not just
        // the new one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AmountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558463,
                parent, false);
        return new AmountViewHolder(view);
    }

    public void setAmounts(List<WithdrawResponse.Amount> amounts) {
        // Null or empty input leaves the current rows unchanged rather than clearing them.
        if (amounts == null || amounts.isEmpty()) {
            return;
        }
        if (this.amounts == null) {
            this.amounts = new ArrayList<>();
        }
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not alter the rows. No notify call is made here, so the view updates only on a
        // later refresh.
        this.amounts.clear();
        this.amounts.addAll(amounts);
    }

    @Override
    public void onBindViewHolder(@NonNull AmountViewHolder holder, int position) {
        WithdrawResponse.Amount amount = amounts.get(position);
        if (selectedIndex == position) {
            holder.container.setBackgroundResource(2131689495);
            holder.amountText.setTextColor(ActivityTracker.getAppContext().getResources().getColor(
                    2131099735));
        } else {
            holder.amountText.setTextColor(ActivityTracker.getAppContext().getResources().getColor(
                    2131099733));
            holder.container.setBackgroundResource(2131689496);
        }

        String amountString = UserPrefs.getCurrencyUnit() + amount.getAmount();

        // Long amounts get a smaller font so they still fit the item
        if (!TextUtils.isEmpty(amountString) && amountString.length() > 7) {
            LogUtil.recordTextSize(holder.amountText.getTextSize());
            // For example, a 9-character label gets 25 - 9 = 16sp, and labels of 14 or more
            // characters stay at the 11sp floor.
            holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    Math.max(25 - amountString.length(), 11));
        } else {
            // Short labels are reset to 20sp because a recycled holder may still carry a shrunken
            // size.
            holder.amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        holder.amountText.setText(amountString);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Rapid repeat taps are dropped before they reach the listener.
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    // Reports the position captured when this row was bound.
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class AmountViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText;
        public RelativeLayout container;

        public AmountViewHolder(@NonNull View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.amount);
            container = itemView.findViewById(R.id.item_container);
        }
    }
}
