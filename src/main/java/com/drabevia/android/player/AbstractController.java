/*
 * Base for a player's on-screen control overlay: a FrameLayout tied to one player type through
 * self-referencing generics, so the controller, player, media and stats types line up. The player
 * hands itself over through initControllerOnPlayer, which stores it and only then builds the
 * layout. After that the player drives the controller with show and hide calls and with media,
 * state-change and end-of-stream events that subclasses implement.
 */
package com.drabevia.android.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.drabevia.android.player.media.IMedia;

public abstract class AbstractController<PLAYER extends AbstractPlayer<PLAYER, CONTROLLER, STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS>,
        CONTROLLER extends AbstractController<PLAYER, CONTROLLER, STARTREASON, COMPLETIONREASON, MEDIA, PLAYERSTATS>,
        STARTREASON extends StartReason, COMPLETIONREASON extends CompletionReason, MEDIA extends IMedia,
        PLAYERSTATS extends BasicPlayerStats<STARTREASON, COMPLETIONREASON>> extends FrameLayout {
    protected final Context context;
    /**
     * Null until initControllerOnPlayer runs, so subclass code must not use it before
     * initControllerLayout is called.
     */
    protected PLAYER player;
    /**
     * Nothing in this class writes it, so isShowing reports whatever subclasses set.
     */
    protected boolean showing;

    public AbstractController(Context context) {
        super(context);
        this.context = context;

    }

    public AbstractController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AbstractController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Sets the player that this controller is attached to and then initialises the controller layout.
     */
    final void initControllerOnPlayer(PLAYER player) {
        this.player = player;
        // The player is assigned first so the layout code can already use it.
        initControllerLayout();
    }

    protected abstract void initControllerLayout();

    public boolean isShowing() {
        return showing;
    }

    public abstract void show();

    public abstract void show(int ms);

    public abstract void hide(boolean immediately);

    public abstract void readyToPlayStream(MEDIA media);

    public abstract void playerStateChanged(PlayerState newState, PlayerState oldState);

    public abstract void streamHasEnded();
}
