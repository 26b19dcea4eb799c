/*
 * Contract for writing an image dataset's launch parameters into a URI being built.
 */
package MelvaVo;

import HttpUtilities.UriBuilder;

import Viewer.Imaging.Dataset.ImageDataset;

public interface UriParamsWriter
{

   void writeParams(ImageDataset imageDataset, UriBuilder uriBuilder);

   
}
