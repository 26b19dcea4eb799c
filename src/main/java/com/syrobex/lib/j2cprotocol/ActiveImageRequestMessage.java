/*
 * Carries a set of image instance numbers over the stream. write emits the set size as an int,
 * followed by each number in iteration order. read rebuilds the set through
 * ActiveImageSet.Builder, and getLength reports a body size that matches this layout.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ActiveImageRequestMessage extends Message
{

    private ActiveImageSet mActiveImages;

    public ActiveImageRequestMessage()
    {
        mActiveImages = new ActiveImageSet();
    }

    public ActiveImageRequestMessage(ActiveImageSet activeImages)
    {
        mActiveImages = new ActiveImageSet(activeImages);
    }

    public ActiveImageSet getActiveImages()
    {
        return mActiveImages;
    }

    @Override
    public int getCode()
    {
        return 11;
    }

    @Override
    public int getLength()
    {
        // one int for the count, then one int per image
        return 4 * (1 + mActiveImages.size());
    }

    @Override
    public void read(DataInputStream input) throws IOException, J2cProtocolException
    {
        // The count is read first and then drives the loop. A count of zero or below leaves the
        // set empty.
        int numberOfImages = input.readInt();
        ActiveImageSet.Builder activeImagesBuilder = new ActiveImageSet.Builder();
        for (int imageNumber = 0; imageNumber < numberOfImages; imageNumber++)
        {
            int activeImageInstanceNumber = input.readInt();
            activeImagesBuilder.add(activeImageInstanceNumber);
        }
        // build drops duplicates, so a count of 3 followed by 7, 7, 9 leaves a two-element set,
        // and a later getLength returns 12 rather than 16.
        mActiveImages = activeImagesBuilder.build();
    }

    @Override
    public void write(DataOutputStream output) throws IOException, J2cProtocolException
    {
        output.writeInt(mActiveImages.size());
        for (int activeImageInstanceNumber : mActiveImages)
        {
            output.writeInt(activeImageInstanceNumber);
        }
    }

    @Override
    public String toString()
    {
        return mActiveImages.toString();
    }

}
