// Replacement for MaterialScrollBar (com.turingtechnologies.materialscrollbar, not served): a
// scroll bar drawn along the right edge of the RecyclerView beside it in the same parent. Its
// handle follows the list's scroll position; dragging the handle scrolls the list and shows the
// added indicator with the letter of the element reached.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DragScrollBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int handleColour = Color.DKGRAY;
    private int handleOffColour = Color.GRAY;
    private int barColour = 0x22000000;
    private RecyclerView recyclerView;
    private AlphabetIndicator indicator;
    private boolean addSpaceSide;
    private boolean dragging;
    private float dragFraction;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            invalidate();
        }
    };

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandleColourRes(int colourResId) {
        handleColour = ContextCompat.getColor(getContext(), colourResId);
        if (indicator != null) indicator.setColour(handleColour);
        invalidate();
    }

    public void setHandleOffColourRes(int colourResId) {
        handleOffColour = ContextCompat.getColor(getContext(), colourResId);
        invalidate();
    }

    public void addIndicator(AlphabetIndicator indicator, boolean addSpaceSide) {
        this.indicator = indicator;
        this.addSpaceSide = addSpaceSide;
        indicator.setColour(handleColour);
        int size = (int) (72 * density);
        ((ViewGroup) getParent()).addView(indicator, new ViewGroup.LayoutParams(size, size));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) parent.getChildAt(i);
                recyclerView.addOnScrollListener(scrollListener);
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recyclerView != null) recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = null;
        super.onDetachedFromWindow();
    }

    private float handleLength() {
        return Math.min(48 * density, getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (recyclerView == null) return;
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range <= 0 && !dragging) return;
        float fraction = dragging ? dragFraction : recyclerView.computeVerticalScrollOffset() / (float) range;
        float left = getWidth() - 6 * density;
        float top = Math.max(0, Math.min(1, fraction)) * (getHeight() - handleLength());
        paint.setColor(barColour);
        canvas.drawRect(left, 0, getWidth(), getHeight(), paint);
        paint.setColor(dragging ? handleColour : handleOffColour);
        canvas.drawRect(left, top, getWidth(), top + handleLength(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) dragTo(event.getY());
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (indicator != null) indicator.setVisibility(GONE);
                invalidate();
                return true;
            default:
                return dragging;
        }
    }

    private void dragTo(float y) {
        float track = getHeight() - handleLength();
        dragFraction = track <= 0 ? 0 : Math.max(0, Math.min(1, (y - handleLength() / 2) / track));
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count > 0) {
            int element = Math.min(count - 1, (int) (dragFraction * count));
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(element, 0);
            } else {
                recyclerView.scrollToPosition(element);
            }
            if (indicator != null) {
                indicator.showElement(adapter, element);
                float gap = addSpaceSide ? 8 * density : 0;
                indicator.setX(getLeft() - indicator.getLayoutParams().width - gap);
                indicator.setY(getTop() + dragFraction * track + handleLength() / 2 - indicator.getLayoutParams().height);
                indicator.setVisibility(VISIBLE);
            }
        }
        invalidate();
    }
}
