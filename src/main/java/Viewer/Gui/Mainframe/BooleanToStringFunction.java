package Viewer.Gui.Mainframe;

import java.util.function.Function;

/**
 * Functional interface for converting boolean to string
 */
public interface BooleanToStringFunction extends Function<Boolean,String> {
	
}
