/*
 * Contract for reading the worktype codes available from a document model repository, the same
 * kind of codes a template retriever takes.
 */
package com.syrobex.lib.mmodal.report.store;

import com.mmodal.cds.service.context.DocumentModelRepository;
import com.mmodal.cds.service.vocab.CodedValue;

import java.util.Collection;

public interface WorktypeProvider {

	Collection<CodedValue> retrieveWorktypes(DocumentModelRepository documentModelRepository);

}
