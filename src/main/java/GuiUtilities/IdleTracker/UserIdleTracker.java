package GuiUtilities.IdleTracker;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.logging.DebugManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class UserIdleTracker
{
    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    private static final int DEFAULT_INACTIVITY_DELAY = 15*60*1000; // 15 minutes
    
    SimpleTimer mTimer;
    /**
     * Until the first input event, the elapsed time is measured from 0.
     */
    long mLastEventTimestamp = 0;
    /**
     * Starts active, so no active notification is sent before the first idle one.
     */
    boolean mIsUserActive = true;

    private List<UserIdleListener> mListeners = new ArrayList<UserIdleListener>();

    private boolean mEnabled = true;
    int mInactivityDelayMs = DEFAULT_INACTIVITY_DELAY;
    final TimeProvider mTimeProvider;
    
    /**
     * Constructor using the default AWT event queue.
     */
    public UserIdleTracker()
    {
        this(new AWTInputEventProvider(), TimeProvider.DEFAULT);
    }
    
    /**
     * This constructor allows specifying the input events provider.
     */
    UserIdleTracker(InputEventProvider in_inputProvider, TimeProvider in_timeProvider)
    {
        mTimeProvider = in_timeProvider;

        // Create the timer that will keep track of the last user activity seen.
        // Resets the timer to its default value.
        mTimer = createTimer(mInactivityDelayMs, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                checkLastActivity();
            }
        });
        // The countdown runs from construction, even before any input arrives.
        mTimer.resetTimer(mInactivityDelayMs);

        // Listen to the user's input events to keep track of the user activity.
        in_inputProvider.setEventListener(new InputEventListener()
        {
            public void inputEventReceived()
            {
                // Reset the inactivity timer.
                mTimer.startTimer();
                // Each input pushes the deadline a full delay away from this event.
                mTimer.resetTimer(mInactivityDelayMs);

                // Record the time of the latest input event.
                mLastEventTimestamp = mTimeProvider.getCurrentTime();

                // Listeners hear only about a change from idle back to active.
                setUserActive(true);
            }
        });
    }
    
    /**
     * Called from the constructor, so an override runs before any subclass field initializers or
     * constructor body.
     */
    protected SimpleTimer createTimer(int in_delayMs, ActionListener in_listener)
    {
        return new SwingTimer(in_delayMs, in_listener);
    }
    
    /**
     * Sets or returns the inactivity delay in milliseconds for the user. The default inactivity delay is 15 minutes.
     */
    public int getInactivityDelay()
    {
        return mInactivityDelayMs;
    }

    /**
     * Sets or returns the inactivity delay in milliseconds for the user. The default inactivity delay is 15 minutes.
     */
    public void setInactivityDelay(int in_inactivityDelayMs)
    {
        // Zero and negative delays are rejected.
        if (in_inactivityDelayMs <= 0)
        {
            throw new IllegalArgumentException("User inactivity delay must be a non zero positive number");
        }
        // The countdown restarts from now with the full new delay, not from the last input.
        this.mInactivityDelayMs = in_inactivityDelayMs;
        DebugManager.getDefault().printTrace("    Client side user inactivity timeout set to: " + mInactivityDelayMs + " ms.");

        //Resets the timer with the given value
        mTimer.resetTimer(mInactivityDelayMs);
    }

    /**
     * Returns true if, and only if, this is enabled (if it fires events)
     * @return <code>true</code> if this is enabled.
     */
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * Enables this when is set to true.
     * @param in_value
     *           <code>true</code> if this to be enable
     */
    public void setEnabled(boolean in_value)
    {
        mEnabled = in_value;
    }

    /**
     * Adds a user idle listener to this class.
     * 
     * @param in_target - user idle listener(instance of UserIdleListener).
     */
    public void addUserIdleListener(UserIdleListener in_target)
    {
        mListeners.add(in_target);
    }

    /**
     * Removes the given user idle listener from the list of listeners.
     * @param in_target -  user idle listener (instance of UserIdleListener) to be removed.
     */
    public void removeUserIdleListener(UserIdleListener in_target)
    {
        mListeners.remove(in_target);
    }

    /**
     * Cleans up this tracker.
     */
    public void dispose()
    {
        mTimer.stopTimer();
    }

    private void fireUserActiveListeners()
    {
        // Disabling only silences notifications. mIsUserActive still changes, so a transition
        // missed while disabled is never replayed.
        if (!mEnabled)
        {
            return;
        }

        // Iterates a copy, so a listener may add or remove listeners during notification.
        for (UserIdleListener listener : new ArrayList<UserIdleListener>(mListeners))
        {
            listener.userActive();
        }
    }

    private void fireUserIdleListeners()
    {
        if (!mEnabled)
        {
            return;
        }

        for (UserIdleListener listener : new ArrayList<UserIdleListener>(mListeners))
        {
            listener.userIdle();
        }
    }

    
    /**
      * Gets the elapsed time since the latest user input, and determines whether
      * the user is inactive or not.
      */
      final void checkLastActivity()
      {
        // Time since the last input event, not since the timer was armed.
        long elapsedTime = mTimeProvider.getCurrentTime() - mLastEventTimestamp;
        
        // The timer can fire before the full delay has passed since the last input. For example,
        // with a delay of 900000 and 600000 ms since the last input, the timer is re-armed for
        // 300000 ms.
        if (elapsedTime >= mInactivityDelayMs)
        {
          // User inactivity has reached the configured time, user is idle
          setUserActive(false);
        }
        else
        {
          // Reset the timer for the missing fraction of time before user can be considered idle
          
          mTimer.resetTimer(mInactivityDelayMs - (int)elapsedTime);
          setUserActive(true);
        }
      }
      
      final void setUserActive(boolean in_value)
      {
          // Repeated calls with the same value notify nobody.
          if (mIsUserActive == in_value)
          {
              return;
          }
          mIsUserActive = in_value;
          if (mIsUserActive)
          {
              fireUserActiveListeners();
          }
          else
          {
              fireUserIdleListeners();
          }
      }
}
