/*
 * Load request event carrying a teaching case, its related objects and a teaching-file mode flag.
 * The flag picks the session descriptor: outside teaching mode every session matches through
 * ALWAYS, while inside it a new TeachingCaseFilter built from the case and objects decides.
 */
package MelvaVo;

import Viewer.Event.LoadRequestEvent;
import Viewer.Session.SessionPredicateProvider;
import Viewer.TeachingFile.TeachingCaseFilter;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Window;
import java.util.List;

public class TeachingFileLoadEvent extends LoadRequestEvent
{
	private final TeachingCase teachingCase;
	/**
	 * Kept as given, without a copy, so later changes to the caller's list show through getObjects
	 * and the filter.
	 */
	private final List objects;
	
	private final boolean teachingFileMode;
	
	public TeachingFileLoadEvent(Window source, TeachingCase teachingCase, List objects, LoadRequestType loadRequestType, boolean teachingFileMode)
	{
		super(source, loadRequestType);
		this.teachingCase = teachingCase;
		this.objects = objects;
		this.teachingFileMode = teachingFileMode;
	}

	public TeachingCase getTeachingCase()
	{
		return teachingCase;
	}

	public List getObjects()
	{
		return objects;
	}

	public boolean isTeachingFileMode()
	{
		return teachingFileMode;
	}

	@Override
	public SessionPredicateProvider getSessionDescriptor()
	{
		if (!teachingFileMode)
		{
			return SessionPredicateProvider.ALWAYS;
		}
		else
		{
			return new TeachingCaseFilter(teachingCase, objects);
		}
	}
}
