/*
 * Generic persistence contract for one entity type T: single and batch insert, clearing the table,
 * counting rows, and listing rows.
 */
package valvavik.cocc.cocc_cdids.database;

import java.util.ArrayList;
import java.util.List;

public interface MyDataImpl<T>{

    public void insert(T t);

    public void insert(ArrayList<T> tArrayList);

    public int deleteAll();

    public long queryCount();

    /**
     * 根据条件查询 ：主键，where条件
     * @param id
     * @return
     */
    public List<T> queryId(int id);

    /**
     * 查询所有
     * @return
     */
    public List<T> queryAll();
}
