/*
 * Wraps a LoadingView so its forward() step can be posted or scheduled as a Runnable.
 */
package net.youmi.android.spotad;

class TaskRunnable implements Runnable
{
    final LoadingView task;

    TaskRunnable (LoadingView task)
    {
        this.task = task;
    }

    public void run ()
    {
        task.forward ();
    }
}
