/*
 * Stand-in for the ASAM MCD-3D API, which no package registry serves: one special data group, its
 * caption and its special data, each a semantic information with a value, read by index.
 */
package asam.d;

public interface MCDDbSpecialDataGroup
{
    /**
     * @return the short name of the caption
     */
    String getCaptionShortName();

    /**
     * @return the long name of the caption, can be <code>null</code>
     */
    String getCaptionLongName();

    /**
     * @return the number of special data in the group
     */
    int getCount();

    /**
     * @param pIndex the index, from 0 to getCount() - 1
     * @return the semantic information of the special data at the index, can be <code>null</code>
     */
    String getSemanticInformation(int pIndex);

    /**
     * @param pIndex the index, from 0 to getCount() - 1
     * @return the value of the special data at the index
     */
    String getValue(int pIndex);
}
