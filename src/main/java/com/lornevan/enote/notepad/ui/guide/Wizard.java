/*
 * Plays one-off guides on a timed schedule. startOnNecessary keeps only the guides whose
 * updateNecessary() is true, then queues a show and a dismiss message for each on a Handler.
 * close() drops the pending shows, dismisses every guide and sets the shared closed flag, which
 * makes the handler ignore any message still queued.
 */
package com.lornevan.enote.notepad.ui.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

public class Wizard {
    private static final String WIZARD = "wizard";
    private static final long TIME_MARGIN = 4000;

    private static final int SHOW = 0;
    private static final int DISMISS = 1;

    private static List<Guide> guides;
	private static GuideHandler guideHandler;
	private static boolean closed;

    public static void startOnNecessary(Context ctx) {
    	closed = false;
    	guides = load(ctx);
    	if(guides.size() > 0) {
    		guideHandler = new GuideHandler();
    		start(guideHandler, guides);
    	}
    }

    public static void close() {
    	closed = true;
    	if(guideHandler != null) {
    		// Only SHOW messages are removed; pending DISMISS messages are dropped by the closed
    		// check.
    		guideHandler.removeMessages(SHOW);
    	}
    	if(guides != null) {
    		for(Guide g : guides) {
        		g.dismiss();
        	}
    		guides = null;
    	}
    	guideHandler = null;
    }

    private static List<Guide> load(Context ctx) {
    	SharedPreferences settings = ctx.getSharedPreferences(WIZARD, Context.MODE_PRIVATE);
    	List<Guide> guides = new LinkedList<Guide>();
    	Guide[] gs = {new AudioMsgGuide(ctx, settings)};
    	for(Guide g : gs) {
    		if(g.updateNecessary()) {
    			guides.add(g);
    		}
    	}
    	return guides;
    }

    private static void start(Handler guideHandler, List<Guide> guides) {
    	// The first guide shows after 2000 ms; with a 3000 ms guide it is dismissed at 5000 and
    	// the next shows at 9000.
    	long time = TIME_MARGIN / 2;
    	for(Guide g : guides) {
    		guideHandler.sendMessageDelayed(guideHandler.obtainMessage(SHOW, g), time);
    		time += g.getDuring();
    		guideHandler.sendMessageDelayed(guideHandler.obtainMessage(DISMISS, g), time);
    		time += TIME_MARGIN;
    	}
    }

    /**
     * Created with no looper argument, so messages run on the thread that called startOnNecessary.
     */
    private static class GuideHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if(closed) {
				return;
			}
			Guide g = null;
			switch(msg.what) {
			case SHOW:
				g = (Guide) msg.obj;
				g.show();
				break;
			case DISMISS:
				g = (Guide) msg.obj;
				g.dismiss();
				break;
			}
		}

    }
}
