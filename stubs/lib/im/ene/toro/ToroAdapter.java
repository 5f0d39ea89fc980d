// Replacement for the Toro video-list library (not served): a RecyclerView adapter whose holders
// are bound to their item and stop their player when they leave the screen.
package im.ene.toro;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ToroAdapter<VH extends ToroAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Nullable
    protected abstract Object getItem(int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(this, getItem(position));
        holder.onViewHolderBound();
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        holder.onRecycled();
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(RecyclerView.Adapter adapter, @Nullable Object object);

        public void onViewHolderBound() {
        }

        public void onDetachedFromWindow() {
        }

        public void onRecycled() {
        }
    }
}
