package com.drabevia.android.player;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.drabevia.android.VZAlert;
import com.drabevia.android.activity.DrabeViaActivity;
import com.drabevia.android.cast.BaseCastConnection;
import com.drabevia.android.fragment.PlayZoneFragment;
import com.drabevia.gangnam.dc.domain.video.VideoOverviewView;
import com.drabevia.gangnam.dc.domain.video.VideoQueuedFromEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A queue of requests to play a video.
 *
 */
public class PlayQueue {

    /**
     * Single shared queue; setActivity must be called before add, clear or remove, which use the
     * activity.
     */
    public static final PlayQueue INSTANCE = new PlayQueue();
    /**
     * The queue must stay below this; adding enough to reach it is refused.
     */
    private static final int MAX_QUEUE_SIZE = 2000;
    private static final String TAG = "PlayQueue";

    private final ArrayList<Request> queue = new ArrayList<Request>(50);

    /** The position in the queue that is currently being viewed */
    private int queuePosition = -1;
    private boolean loop = false;
    private DrabeViaActivity activity;

    private PlayQueue() {
        //do nothing
    }

    public void setActivity(DrabeViaActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds a single request to the queue at the given position
     */
    public void add(AddPosition addPosition, Request playRequest) throws MaxQueueSizeReachedException {
        addAll(addPosition, Collections.singletonList(playRequest));
    }

    /**
     * Adds the videos to the queue, in the order they were passed, either at the end of the queue
     * or directly after the current queue position
     */
    public void addAll(AddPosition addPosition, List<Request> playRequests) throws MaxQueueSizeReachedException {
        if(playRequests == null || playRequests.isEmpty()) {
            return;
        }

        // Queue and position are changed together under the queue's lock.
        synchronized (queue) {
            // Throws before any change, so a refused batch adds nothing.
            ensureSpaceAvailable(playRequests.size());

            switch(addPosition) {
                case END : {
                    Log.d(TAG, "Adding to queue at end of the list:" + queuePosition);
                    queue.addAll(playRequests);
                    break;
                }
                case NEXT : {
                    final int queueSize = queue.size();
                    // A position past the end is pulled back to the last index so NEXT inserts at
                    // the end.
                    if(queuePosition + 1 > queueSize) {
                        queuePosition = queueSize - 1;
                        Log.wtf(TAG, "The queue position supplied was not valid, instead using size:" + queuePosition + " as the insert position (which is the end of the play queue)");
                    }

                    Log.d(TAG, "Adding to queue in next position:" + queuePosition + " from a queue size of:" + queueSize);
                    // Inserting after the current video keeps queuePosition pointing at it; with
                    // position -1 the batch goes to the front.
                    queue.addAll(queuePosition + 1, playRequests);
                    break;
                }
            }

            // Mirrors the local change on a cast session if one is connected.
            BaseCastConnection castConnection = activity.getCastConnection();
            if(castConnection != null) {
                castConnection.queueAddAll(addPosition, playRequests);
            }

            String videoListForDebug = "";
            for(Request request : playRequests) {
                videoListForDebug += "\n\t" + request.getVideoOverview().getVzIdent();
            }
        }
    }

    private void ensureSpaceAvailable(int requestedSlots) throws MaxQueueSizeReachedException {
        // With 1998 queued, adding 2 gives 2000 and is refused, so the queue holds at most 1999.
        if(queue.size() + requestedSlots >= MAX_QUEUE_SIZE) {
            throw new MaxQueueSizeReachedException();
        }
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void shuffle() {
        synchronized (queue) {
            // Shuffling one item changes nothing, so it is skipped.
            if(INSTANCE.size() > 1) {
                Request currentlyBeingPlayed = null;
                if(queuePosition > -1) {
                    // The current video is taken out so it is not shuffled and goes back to the
                    // front as position 0.
                    currentlyBeingPlayed = queue.remove(queuePosition);
                }

                Collections.shuffle(queue);

                if(currentlyBeingPlayed != null) {
                    queue.add(0, currentlyBeingPlayed);
                    queuePosition = 0;
                }
            }
        }
    }

    private void clearHasBeenUsedInShuffleOnEntireQueue() {
        synchronized (queue) {
            for(Request request : queue) {
                request.hasBeenUsedInShuffle = false;
            }
        }
    }

    public void clearQueue() {
        synchronized (queue) {
            queue.clear();
            queuePosition = -1;

            BaseCastConnection castConnection = activity.getCastConnection();
            if(castConnection != null) {
                castConnection.queueClear();
            }

            Log.d(TAG, "Cleared queue");
        }
    }

    public Request peekVideoAt(int position) {
        synchronized (queue) {
            if(position < 0 || position >= queue.size()) {
                return null;
            }

            return queue.get(position);
        }
    }

    /**
     * Tries to load the next video from the queue without moving the position of the queue.  If successful this returns the video that is available to play at the queue position and the position.
     * If unsuccessful then null is returned
     * @return
     */
    public RequestWithQueuePosition peekNextVideo() {
        synchronized (queue) {
            int queuePositionToLoadNextVideo = -1;

            // With no current video (-1) this picks index 0 if the queue is not empty.
            if(queuePosition < queue.size() - 1) {
                queuePositionToLoadNextVideo = queuePosition + 1;
            }
            else if(loop) {
                if(queue.size() > 0) {
                    queuePositionToLoadNextVideo = 0;
                }
            }

            return queuePositionToLoadNextVideo > -1 ? new RequestWithQueuePosition(queuePositionToLoadNextVideo, queue.get(queuePositionToLoadNextVideo)) : null;
        }
    }

    public Request getNextVideo() {
        RequestWithQueuePosition nextVideoAndPosition = peekNextVideo();
        // The position update happens outside the lock, after peeking.
        return setQueueToNewPositionIfAvailable(nextVideoAndPosition);
    }

    /**
     * Tries to load the previous video from the queue without moving the position of the queue.  If successful this returns the video that is available to play at the queue position and the position.
     * If unsuccessful then null is returned
     * @return
     */
    public RequestWithQueuePosition peekPreviousVideo() {
        synchronized (queue) {
            int queuePositionToLoadPreviousVideo = -1;

            if(queuePosition > 0) {
                queuePositionToLoadPreviousVideo = queuePosition - 1;
            }
            else if(loop) {
                // At the start, looping wraps to the last video.
                if(queue.size() > 0) {
                    queuePositionToLoadPreviousVideo = queue.size() - 1;
                }
            }

            return queuePositionToLoadPreviousVideo > -1 ? new RequestWithQueuePosition(queuePositionToLoadPreviousVideo, queue.get(queuePositionToLoadPreviousVideo)) : null;
        }
    }

    /**
     * Gets the video at the previous in line video
     * @return		the video at the new position, null if there is no previous video
     */
    public Request getPreviousVideo() {
        RequestWithQueuePosition previousVideoAndPosition = peekPreviousVideo();
        return setQueueToNewPositionIfAvailable(previousVideoAndPosition);
    }


    private Request setQueueToNewPositionIfAvailable(RequestWithQueuePosition videoAndPosition) {
        Request request = null;
        if(videoAndPosition != null) {
            queuePosition = videoAndPosition.queuePosition;
            request = videoAndPosition.request;
        }

        return request;
    }

    /**
     *
     * @return	null if outside of range of the queue
     */
    public Request getCurrentVideo() {
        synchronized (queue) {
            Request video = null;
            if(queuePosition > -1 && queuePosition < queue.size()) {
                video = queue.get(queuePosition);
            }

            return video;
        }
    }

    public int size() {
        // Read without the lock.
        return queue.size();
    }

    public int getQueuePosition() {
        return queuePosition;
    }

    public void setQueuePosition(int queuePosition) {
        synchronized (queue) {
            // Out-of-range values are ignored; -1 and below are ignored without logging.
            if(queuePosition > -1 && queuePosition < queue.size()) {
                this.queuePosition = queuePosition;
                Log.d(TAG, "Set queue position to " + queuePosition);
            }
            else if(queuePosition > -1) {
                VZAlert.logError(TAG, "Play queue invalid index", "Trying to set a queue position that is outside of the play queue bounds.  This has been ignored and the existing queue position remains, queuePosition:" + queuePosition + ", size:" + queue.size(), null);
            }
        }
    }

    /**
     * Sets the playlist to point at the final video in the queue
     */
    public void setQueueAtAutoplay() {
        // On an empty queue this sets the position to -1.
        queuePosition = queue.size() - 1;
    }

    public ArrayList<Request> getQueue() {
        // Returns the live list; callers that change it bypass the lock and the cast mirror.
        return queue;
    }

    /**
     * Removes the video from the queue
     * @return		the remove item from the queue.  null if the queue position was outside of the range of the queue
     */
    public Request removeAtPosition(int queuePosition) {
        synchronized (queue) {
            Request request = null;
            if(queuePosition > -1 && queuePosition < queue.size()) {
                request = queue.remove(queuePosition);

                // Removing before the current video shifts it down one; removing the current video
                // leaves the index on the item that followed it, or on the new last item if none did.
                if(this.queuePosition > queuePosition) {
                    this.queuePosition--;
                }
                else if(this.queuePosition >= queue.size()) {
                    this.queuePosition = queue.size() - 1;
                }

                BaseCastConnection castConnection = activity.getCastConnection();
                if(castConnection != null) {
                    castConnection.queueRemoveItem(queuePosition);
                }

                Log.d(TAG, "Removed item at queue position " + queuePosition + ", new position:" + this.queuePosition);
            }
            else {
                VZAlert.logError(TAG, "Play queue invalid index", "Trying to delete a queue position that is outside of the play queue bounds.  This has been ignored and the existing queue position remains, queuePosition:" + queuePosition + ", size:" + queue.size(), null);
            }

            return request;
        }
    }

    public void moveVideoInQueue(int fromPosition, int toPosition) {
        synchronized (queue) {
            // Positions are not checked; invalid indices throw from the list.
            Request request = queue.remove(fromPosition);
            queue.add(toPosition, request);

            //now move the current queue position to point to the right place in the queue
            //there are five situations we are concerned about here
            //1.  The card being moved is the queue card we are moving to the end
            //2.  The card being moved is the queue card we are moving to the start
            //3.  The card being moved is *not* the queue card we are moving to somewhere before the current queue card
            //4.  The card being moved is *not* the queue card we are moving to somewhere after the current queue card
            //5.  The card being moved does not have a active card yet
            if(fromPosition == queuePosition) {
                queuePosition = toPosition;
            }
            else if(fromPosition < queuePosition && toPosition >= queuePosition) {
                queuePosition--;
            }
            else if(fromPosition > queuePosition && toPosition <= queuePosition) {
                queuePosition++;
            }

            // Refreshes the previous and next buttons only when the play screen is shown.
            Fragment currentlyShownFragment = (Fragment) activity.getCurrentlyShownFragment();
            if(currentlyShownFragment instanceof PlayZoneFragment) {
                PlayZoneFragment playZoneFragment = (PlayZoneFragment) currentlyShownFragment;
                VzPlayer vzPlayer = playZoneFragment.getVzPlayer();
                if(vzPlayer != null) {
                    vzPlayer.getMediaController().adjustPrevNextButtonsBasedOnQueue();
                }
            }
        }
    }

    public enum AddPosition {
        END, NEXT
    }

    public static class Request extends BaseVideo implements Serializable {
        private final VideoQueuedFromEnum queuedFrom;
        private final long queuedFromSupportId;
        /**
         * Reset for the whole queue by clearHasBeenUsedInShuffleOnEntireQueue.
         */
        private boolean hasBeenUsedInShuffle = false;

        public Request(VideoOverviewView videoOverview, VideoQueuedFromEnum queuedFrom, long queuedFromSupportId, String extraInfo) {
            super(extraInfo, videoOverview);

            this.queuedFrom = queuedFrom;
            this.queuedFromSupportId = queuedFromSupportId;
        }

        /**
         * @return the queuedFrom
         */
        public VideoQueuedFromEnum getQueuedFrom() {
            return queuedFrom;
        }

        /**
         * @return the queuedFromSupportId
         */
        public long getQueuedFromSupportId() {
            return queuedFromSupportId;
        }
    }

    /**
     * When a request has been loaded from the queue this bit of data is returned.  Use this to move the queue position
     * and inform the queue that a new video is at a new place in the queue
     *
     */
    public static class RequestWithQueuePosition {
        /**
         * Package-private so only the queue itself can move its position from this result.
         */
        final int queuePosition;
        public final Request request;

        RequestWithQueuePosition(int queuePosition, Request request) {
            this.queuePosition = queuePosition;
            this.request = request;
        }
    }
}
