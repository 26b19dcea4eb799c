/*
 * Wraps a ThumbnailListener so that errors also trigger a recovery action. The normal callbacks
 * pass straight through. On an error a Runnable is handed to the InvokerPolicy, and once it runs
 * the wrapped listener receives onStarted. With the four-argument wrap, a
 * SeriesWithoutImageDataException runs the alternate action instead and is not reported as an
 * error.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.syrobex.lib.imaging.imagesource.SeriesWithoutImageDataException;

import java.util.Optional;

public class RunnableListeners
{
    public static ThumbnailListener wrap(final ThumbnailListener listener,
                                            final InvokerPolicy invoker,
                                            final Runnable runnable)
    {
        // With no alternate, every exception, including SeriesWithoutImageDataException, takes the
        // runnable path.
        return wrapWith(listener, invoker, runnable, Optional.<Runnable> empty());
    }

    public static ThumbnailListener wrap(final ThumbnailListener listener,
                                            final InvokerPolicy invoker,
                                            final Runnable runnable,
                                            final Runnable alternate)
    {
        // A null alternate throws NullPointerException from Optional.of.
        return wrapWith(listener, invoker, runnable, Optional.of(alternate));
    }

    private static ThumbnailListener wrapWith(final ThumbnailListener listener,
                                                   final InvokerPolicy invoker,
                                                   final Runnable runnable,
                                                   final Optional<Runnable> alternate)
    {
        return new ThumbnailListener()
        {
            @Override
            public void onStarted()
            {
                listener.onStarted();
            }

            @Override
            public void onImageUpdated(final ImageKey key, final PagingSettings rotation)
            {
                listener.onImageUpdated(key, rotation);
            }

            @Override
            public void onThumbnailReady(final Thumbnail thumbnail)
            {
                listener.onThumbnailReady(thumbnail);
            }

            @Override
            public void onError(final Exception exception)
            {
                if(alternate.isPresent() && exception instanceof SeriesWithoutImageDataException)
                {
                    invoker.invoke(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            alternate.get().run();
                            listener.onStarted();
                        }
                    });
                }
                else
                {
                    invoker.invoke(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            runnable.run();
                            listener.onStarted();
                        }
                    });
                    // onError fires on the calling thread right after scheduling. With
                    // InvokerPolicy.DIRECT the runnable and onStarted have already run by then;
                    // with NO_OP only onError is ever seen.
                    listener.onError(exception);
                }
            }
        };
    }
}
