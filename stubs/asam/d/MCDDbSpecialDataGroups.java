/*
 * Stand-in for the ASAM MCD-3D API, which no package registry serves: the special data groups of a
 * database object, read by count and index.
 */
package asam.d;

public interface MCDDbSpecialDataGroups
{
    /**
     * @return the number of special data groups
     */
    int getCount();

    /**
     * @param pIndex the index, from 0 to getCount() - 1
     * @return the special data group at the index
     */
    MCDDbSpecialDataGroup getItemByIndex(int pIndex);
}
