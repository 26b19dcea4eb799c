/*
 * Relays series image events to the next receiver in a chain, moving most of them onto the
 * dispatcher thread. A received header becomes a SeriesImageSet, built on the calling thread and
 * handed to the listener on the dispatcher. Header updates and exceptions are forwarded on the
 * dispatcher, while images go straight to the receiver on the calling thread. Until setNext is
 * called, events reach SeriesImageReceiver.NULL_INSTANCE.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver;
import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver.ReceivedImage;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.thumbnails.provider.InvokerPolicy;

import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

public class SeriesHeaderDispatcher implements ChainedImageReceiver
{
    private final SeriesImageSetFactory source;
    final SeriesReadyListener listener;
    private final InvokerPolicy dispatcher;

    /**
     * Volatile because setNext writes it on the dispatcher thread while imageReceived reads it on
     * the delivering thread.
     */
    volatile SeriesImageReceiver receiver = SeriesImageReceiver.NULL_INSTANCE;

    public SeriesHeaderDispatcher(SeriesImageSetFactory source, SeriesReadyListener listener, InvokerPolicy dispatcher)
    {
        this.source = checkNotNull(source);
        this.listener = checkNotNull(listener);
        this.dispatcher = checkNotNull(dispatcher);
    }

    @Override
    public void seriesHeaderReceived(final SeriesHeader header)
    {
        final SeriesImageSet seriesImageSet = source.createSeriesImageSet(header);
        dispatcher.invoke(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onSeriesReady(seriesImageSet);
            }
        });
    }

    @Override
    public void seriesHeaderUpdated(final List<ImageId> ids)
    {
        dispatcher.invoke(new Runnable()
        {
            @Override
            public void run()
            {
                // receiver is read when the runnable runs, not when it was posted, so a setNext in
                // between redirects the update.
                receiver.seriesHeaderUpdated(ids);
            }
        });
    }

    @Override
    public void imageReceived(ReceivedImage image)
    {
        receiver.imageReceived(image);
    }

    @Override
    public void exceptionOccurred(final Exception e)
    {
        dispatcher.invoke(new Runnable()
        {
            @Override
            public void run()
            {
                receiver.exceptionOccurred(e);
            }
        });
    }

    @Override
    public void setNext(SeriesImageReceiver receiver)
    {
        dispatcher.checkThread();
        this.receiver = checkNotNull(receiver);
    }

}
