/*
 * Mutable holder for one page's Open Graph result. Ogp fills it field by field on its worker
 * thread and hands it to the listener's onSuccess.
 */
package com.dorrirex.calculator.utility;

public class OgpData {

    /**
     * Set from the URL passed to getOgp, not the address reached after redirects.
     */
    private String _mUrl;
    private String _mTitle;
    private String _mDescription;
    /**
     * An absolute URL resolved by Ogp, or an empty string when no image candidate was usable.
     */
    private String _mImage;
    private String _mSiteName;
    
    //------------------------------
    // Getter and Setter
    //------------------------------
    public String getUrl() {
        return _mUrl;
    }
    
    public void setUrl(String aUrl) {
        _mUrl = aUrl;
    }
    
    public String getTitle() {
        return _mTitle;
    }
    
    public void setTitle(String aTitle) {
        _mTitle = aTitle;
    }
    
    public String getDescription() {
        return _mDescription;
    }
    
    public void setDescription(String aDescription) {
        _mDescription = aDescription;
    }
    
    public String getImage() {
        return _mImage;
    }
    
    public void setImage(String aImage) {
        _mImage = aImage;
    }
    
    public String getSiteName() {
        return _mSiteName;
    }
    
    public void setSiteName(String aSiteName) {
        _mSiteName = aSiteName;
    }
}
