/*
 * Holds an array of namespace strings and an acknowledgeEmail flag, read and written only through
 * getters and setters. The array starts out null.
 */
package com.drabevia.gangnam.dc.domain.cache;

public class CacheNameSpaceForm
{
    private boolean acknowledgeEmail;
    private String[] nameSpace;

    public String[] getNameSpace()
    {
        return nameSpace;
    }

    public void setNameSpace(String[] nameSpace)
    {
        this.nameSpace = nameSpace;
    }

    public boolean isAcknowledgeEmail()
    {
        return acknowledgeEmail;
    }

    public void setAcknowledgeEmail(boolean acknowledgeEmail)
    {
        this.acknowledgeEmail = acknowledgeEmail;
    }
}
