/*
 * Single callback contract: an implementation adds a grammar to the given asynchronous recognizer,
 * using the supplied executor as it needs.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalComExecutor;
import com.mmodal.cds.interactive.IAsyncRecognizer;

public interface GrammarConfigurator
{
    void addGrammar(MultiModalComExecutor multiModalComExecutor, IAsyncRecognizer iAsyncRecognizer);
}
