/*
 * Series image receiver that can be linked to a next receiver.
 */
package MelvaVo;

import com.syrobex.lib.imaging.imagesource.SeriesImageReceiver;

public interface ChainedImageReceiver extends SeriesImageReceiver {

    void setNext(SeriesImageReceiver next);

}
