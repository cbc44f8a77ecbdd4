/*
 * Receives BaseTouchHelper's reports of reordered and removed items.
 */
package com.drabevia.android.adapter.touch;

public interface MoveAndDeleteListener<ITEM> {

    void movedUp(int fromPosition, int toPosition);

    void movedDown(int fromPosition, int toPosition);

    void deleted(int position,ITEM item);

}
