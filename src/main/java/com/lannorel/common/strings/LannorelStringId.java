package com.lannorel.common.strings;

//--------------------------------------------------------------------------
// class LannorelStringId
//--------------------------------------------------------------------------
/**
 * Helper class that contains the string resource id and a package name
 *
 */
public final class LannorelStringId
{
  private String packageName;
  private String stringId;

  //	--------------------------------------------------------------------------
  /**
   * Constructor   
   * @param stringId     <code>stringId</code> property
   * @param packageName  <code>packageName</code> property
   */
  public LannorelStringId(String stringId, String packageName)
  {
    this.stringId = stringId;
    this.packageName = packageName;
  }
  
  //	--------------------------------------------------------------------------
  /**
   * Returns the string resource id 
   * @return   a <code>String</code> containing the string resource id.
   */
  public String getStringId() { return stringId; }

  //	--------------------------------------------------------------------------
  /**
   * Return the package name of the resource strings 
   * @return   a <code>String</code> containing the package name of the resource strings.
   */
  public String getPackageName() { return packageName; }

  //	--------------------------------------------------------------------------
  /**
   * Returns the <code>String</code> representation of this <code>LannorelStringId</code> 
   * @return   a <code>String</code> containing the representation of this <code>LannorelStringId</code>.
   */
  public String toString() { return packageName+" - "+stringId; }

}  //  class LannorelStringId
