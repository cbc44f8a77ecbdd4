/*
 * Lets a RecyclerView drag items along one axis and swipe them away along the other. Subclasses
 * own the data set and the view-holder visuals. Each gesture callback from ItemTouchHelper hands
 * the data change to an abstract hook first, then reports it to the optional listener, and then
 * notifies the adapter. A swipe removes an item only when itemCanBeRemovedRightNow agrees;
 * otherwise a subclass can call confirmationReceivedToRemoveItem itself later.
 */
package com.drabevia.android.adapter.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

/**
 * The logic for the touch helper when we need to swipe from horizontally,move vertically or visa versa.
 *
 * Also handles when an item is swiped.
 *
 */
public abstract class BaseTouchHelper<VIEWHOLDER extends RecyclerView.ViewHolder,ITEM> extends ItemTouchHelper.Callback {

    /**
     * Decides which axis drags and which axis swipes; getMovementFlags maps each value to its pair
     * of flags.
     */
    public enum LayoutStyle {
        SWIPE_HORIZONTAL_AND_MOVE_VERTICAL,
        SWIPE_VERTICAL_AND_MOVE_HORIZONTAL
    }

    public static final String TAG = "BaseTouchHelper";

    /**
     * Fixed at construction, so the axis split cannot change for the life of the helper.
     */
    private final LayoutStyle layoutStyle;
    /**
     * Optional: when it is null, moves and deletes still reach the data and the adapter, but no
     * callback fires.
     */
    private MoveAndDeleteListener<ITEM> moveAndDeleteListener;
    /**
     * Only confirmationReceivedToRemoveItem uses this view's adapter, since that method gets no
     * view parameter; onMove notifies the adapter of the view it is passed.
     */
    private final RecyclerView recyclerView;


    protected BaseTouchHelper(final RecyclerView recyclerView,final LayoutStyle layoutStyle,final MoveAndDeleteListener<ITEM> moveAndDeleteListener) {
        super();
        this.recyclerView = recyclerView;
        this.layoutStyle = layoutStyle;
        this.moveAndDeleteListener = moveAndDeleteListener;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView,
                                final RecyclerView.ViewHolder viewHolder) {
        // Determine which directions to support for dragging and swiping.
        final int dragFlags;
        final int swipeFlags;
        // Example: SWIPE_HORIZONTAL_AND_MOVE_VERTICAL lets items drag up and down and swipe left
        // or right. The default branch guards against a LayoutStyle value that has no case here.
        switch(layoutStyle) {
            case SWIPE_HORIZONTAL_AND_MOVE_VERTICAL:
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                break;
            case SWIPE_VERTICAL_AND_MOVE_HORIZONTAL:
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                break;
            default:
                throw new RuntimeException("Unhandled layoutStyle:" + layoutStyle);
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public int interpolateOutOfBoundsScroll(final RecyclerView recyclerView, final int viewSize,
                                            final int viewSizeOutOfBounds, final int totalSize, final long msSinceStartScroll) {
        // Set the scroll rate to be just a bit faster the longer the user stays outside the bounds
        final float speedMultiplier;
        // Speed grows in half-second steps. Under 500 ms gives 1x, 500 to 999 ms gives 1.5x, and
        // so on, up to 3x from 2000 ms onward.
        if ( msSinceStartScroll < 500 ) {
            speedMultiplier = 1;
        } else if ( msSinceStartScroll < 1000 ) {
            speedMultiplier = 1.5f;
        } else if ( msSinceStartScroll < 1500 ) {
            speedMultiplier = 2;
        } else if ( msSinceStartScroll < 2000 ) {
            speedMultiplier = 2.5f;
        } else {
            speedMultiplier = 3;
        }

        // signum keeps only the sign of the overflow, so how far the item is past the edge never
        // changes the speed; zero overflow yields no scroll.
        final int direction = (int) Math.signum(viewSizeOutOfBounds);

        final int scroll = 15;
        // Example: 1200 ms into a scroll with a negative overflow gives 15 * 2 * -1 = -30.
        return (int) ((scroll * speedMultiplier) * direction);
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView,
                          final RecyclerView.ViewHolder viewHolder,final RecyclerView.ViewHolder target) {
        // Both positions are read before anything changes. The data is then moved, the listener
        // told and the adapter notified, in that order, so the adapter sees data that is already
        // reordered.
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        moveItemToNewPosition(fromPosition,toPosition);
        if ( moveAndDeleteListener != null ) {
            // movedDown is called when fromPosition is greater than toPosition; every other case,
            // including equal positions, calls movedUp.
            if ( fromPosition > toPosition ) {
                moveAndDeleteListener.movedDown(fromPosition,toPosition);
            } else {
                moveAndDeleteListener.movedUp(fromPosition,toPosition);
            }
        }
        recyclerView.getAdapter().notifyItemMoved(fromPosition,toPosition);
        // Returning true tells ItemTouchHelper the move was accepted.
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        final int position = viewHolder.getAdapterPosition();
        // When the subclass refuses, nothing is removed or notified here.
        if ( itemCanBeRemovedRightNow(position) ) {
            confirmationReceivedToRemoveItem(position);
        }
    }

    /**
     * The position must still be valid in the data set. The item is removed through the subclass,
     * handed to the listener, and then the adapter is told.
     */
    protected void confirmationReceivedToRemoveItem(final int position) {
        final ITEM item = removeItemAtPosition(position);
        if ( moveAndDeleteListener != null ) {
            moveAndDeleteListener.deleted(position,item);
        }
        recyclerView.getAdapter().notifyItemRemoved(position);
    }


    /**
     * You have request to delete an item at this position. Return true when you are good to allow the
     * user to remove this item.
     */
    protected abstract boolean itemCanBeRemovedRightNow(int position);

    /**
     * You should remove the item from your dataset and return the reference to it.
     */
    protected abstract ITEM removeItemAtPosition(int position);

    /**
     * You should move the data for this item to a new position in your dataset.
     */
    public abstract void moveItemToNewPosition(int fromPosition, int toPosition);

    @Override
    public void onSelectedChanged(
            final RecyclerView.ViewHolder viewHolder,
            final int actionState) {
        // The cast to VIEWHOLDER is unchecked, so the list's holders must be of the subclass's
        // holder type. The idle state runs no hook.
        switch(actionState) {
            case ItemTouchHelper.ACTION_STATE_SWIPE:
                //noinspection unchecked
                itemIsBeingSwiped( (VIEWHOLDER) viewHolder);
                break;
            case ItemTouchHelper.ACTION_STATE_DRAG:
                //noinspection unchecked
                itemIsBeingDragged((VIEWHOLDER) viewHolder);
                break;
            case ItemTouchHelper.ACTION_STATE_IDLE:
                break;
            default:
                Log.w(TAG,"Unhandled actionState:" + actionState);
                break;
        }
        // The superclass call comes after the hooks, so its own handling still runs for every
        // state.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(final RecyclerView recyclerView,final RecyclerView.ViewHolder viewHolder) {
        //noinspection unchecked
        itemIsNoLongerSwipedOrDragged((VIEWHOLDER) viewHolder);
        super.clearView(recyclerView, viewHolder);
    }

    protected abstract void itemIsBeingSwiped(final VIEWHOLDER viewHolder);
    protected abstract void itemIsBeingDragged(final VIEWHOLDER viewHolder);
    protected abstract void itemIsNoLongerSwipedOrDragged(final VIEWHOLDER viewHolder);

    /**
     * Can be called at any time, including with null to stop callbacks.
     */
    public void setMoveAndDeleteListener(MoveAndDeleteListener<ITEM> moveAndDeleteListener) {
        this.moveAndDeleteListener = moveAndDeleteListener;
    }
}
