package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the design library's TabLayout (Google's Maven only): a row of text tabs. The first
 * tab added is selected; a tap selects a tab and tells the listener.
 */
public class TabLayout extends LinearLayout {

    /**
     * This stub marks the selected tab with a fixed background colour, whereas the design
     * library's TabLayout draws an indicator strip under the tab.
     */
    private static final int SELECTED_COLOR = 0xFFFFC107;

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private int selected = -1;
    private OnTabSelectedListener listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab(new TextView(getContext()));
    }

    public void addTab(final Tab tab) {
        tabs.add(tab);
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setPadding(0, 24, 0, 24);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tabs.indexOf(tab));
            }
        });
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The first tab is selected here without calling the listener, whereas the design
        // library's TabLayout reports it through onTabSelected.
        if (selected < 0) {
            selected = 0;
        }
        showSelected();
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        int previous = selected;
        selected = position;
        showSelected();
        if (listener == null) {
            return;
        }
        if (previous == position) {
            listener.onTabReselected(tabs.get(position));
            return;
        }
        if (previous >= 0) {
            listener.onTabUnselected(tabs.get(previous));
        }
        listener.onTabSelected(tabs.get(position));
    }

    private void showSelected() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setBackgroundColor(i == selected ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    public static class Tab {
        final TextView view;

        Tab(TextView view) {
            this.view = view;
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return view.getText();
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
