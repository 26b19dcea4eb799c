/*
 * Lists the log messages for a volume rendering pipeline's life cycle: binding, volume loading,
 * renderer swaps, release, close and render failures. Each constant builds one Message once, from
 * a severity, a text template and the ordered names of the values that fill it. Callers pick a
 * constant and get its prebuilt Message through getMessage, so nothing is parsed per log call.
 */
package Viewer.View3D.Fovia.rendering;

import static com.syrobex.volumerendering.lib.logging.Message.Type.ERROR;
import static com.syrobex.volumerendering.lib.logging.Message.Type.INFO;

import com.syrobex.volumerendering.lib.logging.Message;
import com.syrobex.volumerendering.lib.logging.Message.MessageEnum;
import com.syrobex.volumerendering.lib.logging.Message.Type;

/******************************************************************************
 * The set of messages that are used to log information about the use of,
 * and problems with, VolumeRenderingPipeline.
 */
public enum RenderMessage implements MessageEnum {
    /**
     * In every template the numbered placeholders follow the order of the names list and start at
     * {1}; here {1} is name and {5} is accessionNumber. Adding a name means adding the next number
     * to the text.
     */
    SERIES_INSTANCE_UID(
        INFO,
        "The RenderController {1} is bound to the reformated dataset=[{2}]." +
        "  source dataset=[{3}], original dataset=[{4}] accession number=[{5}].",
        "name", "resliceSeriesInstanceUid", "foviaSeriesInstanceUid", "originalSeriesInstanceUid", "accessionNumber"),
    CLOSED(
        INFO,
        "The RenderController {1} for the reformatted dataset {2} has been closed.",
        "name", "seriesInstanceUid"),
    /**
     * The placeholders appear out of order in the text, but the numbering still follows the names
     * list: {4} is host and {5} is seriesInstanceUid.
     */
    DATA_CONTEXT_AVAILABLE(
        INFO,
        "A volume is now available from the VRS {4} for the reformatted dataset {5}. " +
        "Session={3}, controller={1}, state={2}.",
        "name", "stateName", "sessionId", "host", "seriesInstanceUid"),
    NO_CONTEXT_AVAILABLE(
        INFO,
        "The reformatted dataset {2} does not have a volume. Controller={1}.",
        "name", "seriesInstanceUid"),
    VOLUME_LOAD_REQUEST(
        INFO,
        "Request a volume load for the reformatted dataset {2}. Controller={1}.",
        "name", "seriesInstanceUid"),
    RELEASED(
        INFO,
        "The Volume Rendering Pipeline for the reformatted dataset {2} has " +
        "released its resources. Controller={1}.",
        "name", "seriesInstanceUid"),
    UNRELEASED(
        INFO,
        "The Volume Rendering Pipeline for the reformatted dataset {2} " +
        "will re-acqcuire its resources. Controller={1}.",
        "name", "seriesInstanceUid"),
    CONTEXT_SET(
        INFO,
        "The volume from {3} will be used to render images for the reformatted " +
        "dataset {4}. Controller={1}, state={2}.",
        "name", "state", "host", "seriesInstanceUid"),
    SETTING_PIPELINE_RENDERER(
        INFO,
        "Setting the renderer {3} to render images for the reformatted dataset " +
        "{4}. Controller={1}, state={2}.",
        "name", "state", "rendererType", "seriesInstanceUid"),
    CLOSING_PIPELINE_RENDERER(
        INFO,
        "Closing the renderer {3} for the reformatted dataset {4}. " +
        "Controller={1}, state={2}.",
        "name", "state", "rendererType", "seriesInstanceUid"),
    CANNOT_RENDER(
        INFO,
        "Cannot render any images for the reformatted dataset {2} because: " +
        "{3}. Controller={1}.",
        "name", "seriesInstanceUid", "reason"),
    DISABLE_RENDERING(
        INFO,
        "Rendering for the reformatted dataset {2} has been disabled and is " +
        "not recoverable. Controller={1}.",
        "name", "seriesInstanceUid"),
    /**
     * Constants from here to the end are logged at ERROR; all those above are INFO.
     */
    UNABLE_TO_RENDER_IMAGE(
        ERROR,
        "Unable to render an image for the reformatted dataset {3} because: " +
        "{4}. Controller={1}, state={2}.",
        "name", "stateName", "seriesInstanceUid", "reason"),
    INVALID_RENDERING_ENGINE(
        ERROR,
        "The rendering engine for the reformatted dataset {3} is not " +
        "valid. Controller={1}, state={2}.",
        "name", "stateName", "seriesInstanceUid"),
    SOURCE_IS_NOT_USABLE(
        ERROR,
        "The volume created from the original dataset {3} for the reformatted " +
        "dataset {4} cannot be used for rendering. " +
        "Controller={1}, state={2}.",
        "name", "stateName", "originalSeriesInstanceUid", "reformatedSeriesInstanceUid"),
    RENDERER_IS_STALE(
        ERROR,
        "The rendering engine for the reformatted dataset {3} has become " +
        "stale and cannot be used for rendering. Controller={1}, state={2}.",
        "name", "stateName", "seriesInstanceUid");

    /**
     * Built once per constant in the enum constructor and shared by every caller.
     */
    private final Message mMessage;

    /**
     * The varargs names become the value names of the Message, in the order that the template
     * numbers them.
     */
    RenderMessage(Type type, String message, String... names) {
        mMessage = new Message(type, message, names);
    }

    /**
     * Returns the same instance on each call.
     */
    @Override
    public Message getMessage() {
        return mMessage;
    }
}
