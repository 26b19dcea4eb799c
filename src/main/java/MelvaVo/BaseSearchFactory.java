/*
 * Abstract SearchFactory base extended by both search factories here; adds no members.
 */
package MelvaVo;

import DataModels.SearchFramework.SearchFactory;

abstract class BaseSearchFactory implements SearchFactory
{
}
