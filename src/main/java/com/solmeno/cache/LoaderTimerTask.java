/*
 * Timer task base that carries a NotLoadException, giving a subclass's run method access to the
 * loader that failed.
 */
package com.solmeno.cache;

import java.util.TimerTask;

public abstract class LoaderTimerTask extends TimerTask {

    private NotLoadException notLoadException;

    public LoaderTimerTask(NotLoadException nle) {
        notLoadException = nle;
    }

    public NotLoadException getNotLoadException() {
        return notLoadException;
    }
}
