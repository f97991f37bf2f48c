/*
 * Serves one shared instance that wraps EM_DBHelper with lookups against local HR and user tables:
 * avatar URL, names, positions, phone and status fields by user ID, a subordinate count per
 * manager, and people lists. Most methods quote the ID with literal(), build a where clause, run
 * it through EM_DBHelper.query or queryBySql, and return the first row or null when nothing
 * matches. querySameDeptAllPeopel walks the department tree through findsameDeptIDS, which gathers
 * descendants into the shared resultdeptids list, then selects everyone in the department or any
 * descendant. updateUserInfo writes name, avatar and work-status fields back to HrmAllUser.
 */
package com.zalmevel.platform.sqlite;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SQLTransaction {
    //单例实例
    private static SQLTransaction sqlTransaction;
    //保存递归查询得到的所有下级部门ID集合
    ArrayList<Map<String, String>> resultdeptids = new  ArrayList<Map<String, String>>();
    /**
     * Lazily creates the instance on the first call; later calls return the same object, so
     * resultdeptids is shared by every caller.
     */
    public static  SQLTransaction getInstance(){
        if(sqlTransaction == null ){
            sqlTransaction = new  SQLTransaction();
        }
        return  sqlTransaction;
    }

    /**
     * String.valueOf turns a null into the text "null" before quoting, so a null ID becomes the
     * quoted literal 'null', not SQL NULL; sqlEscapeString wraps the text in single quotes and
     * doubles embedded quotes, e.g. O'Neil becomes 'O''Neil'.
     */
    private static String literal(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     *  插入方法，操作请参考EM_DBHelper里的插入方法
     * @param tableName
     * @param value
     * @return
     */
    public boolean insert(String tableName,Map<String,String> value){
        return EM_DBHelper.getEMDBHelper().insert(tableName,value);
    }
    /**
     * 判断表recordTable中是否存在与column字段里与value值相等的记录
     * @param recordTable
     * @param column
     * @param value
     * @return 存在记录为true  不存在为false，查询出错时为true
     */
    public static boolean hasRecordInTable(String recordTable,String column,String value){
        // Starts as true so an exception from the query leaves the answer as "exists"; only a
        // query that returns null or no rows sets it to false.
        boolean hasRecord = true;
        try{
            // column and value go in as given, without literal(), so a text value must arrive
            // already quoted by the caller.
            String whereClause = " where "+ column+" = "+ value;
            ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>> ();
            data = EM_DBHelper.getEMDBHelper().query(recordTable,null,whereClause,null,null);
            if(data==null||data.isEmpty()){
                hasRecord = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  hasRecord;
    }

    /**
     * 根据userId从表中查找出用户的头像Url
     *
     * @param userId
     * @return
     */
    public String queryFaceUrlByID(String userId) {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("imageurl");
        String whereClause = " where baseUserId =" + literal(userId) + " ";
        ArrayList<Map<String, String>> result = EM_DBHelper
                .getEMDBHelper().query("HR_RESOURCE", columns,
                       whereClause, null, null);
        // Only the first matching row is read; other rows for the same baseUserId are ignored.
        if (result.size() > 0) {
            return result.get(0).get("imageurl");
        } else {
            return null;
        }

    }

    /**
     * 根据ManagerID 统计其下属人员的数量
     *
     * @param ManagerID
     * @return
     */
    public String getSubNum(String ManagerID) {
        String h = "";
        Cursor mCursor = null;
        // A null or empty manager ID returns "" without touching the database.
        if (StringUtil.isEmpty(ManagerID)) {
            return h;
        }
        try {
            // The ID is a bound parameter, so it needs no quoting here; count() always yields one
            // row, so a manager with no subordinates gets "0", not "".
            String s = "select count(ID) from HrmResource where managerID = ?";
            mCursor = EM_DBHelper.getEMDBHelper().getSQLDatabase().rawQuery(s, new String[]{ManagerID});
            if (mCursor.moveToNext()) {
                h = mCursor.getString(0);
                if (h == null) {
                    h = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs in finally so the cursor is released even when rawQuery or getString throws;
            // the null check covers a throw before the cursor was assigned.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return h;
    }

    /**
     * 根据ID从表中查找出 所需要的职位，姓名和urL的集合
     *
     * @param userId
     * @return
     */
    public ArrayList<Map<String, String>> queryPeoplePositionById(String userId) {
        String sql = "select name,position,imageurl from HR_RESOURCE where baseUserId=" + literal(userId);
        return EM_DBHelper.getEMDBHelper().queryBySql(sql);
    }

    /**
     * 根据ID从表中查找出 所需要的姓名的集合
     *
     * @param userId
     * @return
     */
    public ArrayList<Map<String, String>> queryPeopleNameById(String userId) {
        String sql = "select name from HR_RESOURCE where baseUserId=" + literal(userId);
        return EM_DBHelper.getEMDBHelper().queryBySql(sql);
    }


    /**
     * 工作中心按条件寻找人员
     *
     * @param mAllUserId 查询条件
     * @return
     */
    public ArrayList<Map<String, String>> queryHRAllPeopelForWorkCenter(String mAllUserId) {
        // mAllUserId is placed after "where" verbatim, so the caller supplies a whole condition,
        // e.g. "ID in ('1','2')"; rows are sorted by PYName, then Name.
        String sql = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email,  managerName,statusName,locationName,managerID,DepartmentID,selected" +
                " from HrmResource  where " + mAllUserId + " order by PYName,Name";
        return EM_DBHelper.getEMDBHelper().queryBySql(sql);
    }

    /**
     * 得到该部门及其所有下级部门的人员
     *
     * @param DepartmentID
     * @return
     */

    public ArrayList<Map<String, String>> querySameDeptAllPeopel(String DepartmentID) {
        // Must precede the recursion; otherwise departments from an earlier call would join this
        // query's OR list.
        resultdeptids.clear();
        ArrayList<Map<String, String>> deptids = new ArrayList<Map<String, String>>();//所有下级部门IDS;

        /**
         * 先判断该部门是否存在下级部门IDS,如果存在下级部门IDS 还需要递归到所有下级ID【部门ID】
         */
        String selectDepartmentIDs = "select ID from HrmDepartment where supDepartmentID = "
                + literal(DepartmentID);
        deptids.addAll(EM_DBHelper.getEMDBHelper().queryBySql(selectDepartmentIDs));
        // A department with no children skips the recursion, leaving resultdeptids empty so only
        // the department itself is queried.
        if (deptids.size() != 0) {
            this.findsameDeptIDS(deptids);
        }
        /**
         * 拼接所有下级部门条件，查询该部门及下级部门的人员
         */
        String allSubpartPeopel = "";
        // Each descendant adds one OR term; e.g. department 10 with children 11 and 12 gives
        // "where DepartmentID ='10' OR DepartmentID ='11' OR DepartmentID ='12' order by
        // PYName,Name".
        for (int i = 0; i < resultdeptids.size(); i++) {
            allSubpartPeopel += "OR DepartmentID =" + literal(resultdeptids.get(i).get("ID")) + " ";
        }
        ArrayList<Map<String, String>> people = new ArrayList<Map<String, String>>();
        String allManagerPeopel = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email,  managerName,statusName,locationName,managerID,DepartmentID,selected " +
                " from HrmResource  where DepartmentID =" + literal(DepartmentID) + " " + allSubpartPeopel + " order by PYName,Name";
        people.addAll(EM_DBHelper.getEMDBHelper()
                .queryBySql(allManagerPeopel));
        return people;
    }

    /**
     * Depth-first walk: appends the given level to resultdeptids, then for each ID queries its
     * direct children and recurses into them. It returns the shared list, but the caller ignores
     * the return value and reads the field. Any exception ends the walk quietly, keeping the IDs
     * gathered so far.
     */
    private ArrayList<Map<String, String>> findsameDeptIDS(
            ArrayList<Map<String, String>> deptids) {
        try {
            resultdeptids.addAll(deptids);
            ArrayList<Map<String, String>> deptarrays = new ArrayList<Map<String, String>>();//下级部门ID集合
            for (int i = 0; i < deptids.size(); i++) {
                // deptarrays is reused for each parent; clearing drops the previous sibling's
                // children, which the recursive call has already copied into resultdeptids through
                // addAll.
                deptarrays.clear();
                String selectD2ID = "select ID from HrmDepartment where supDepartmentID = "
                        + literal(deptids.get(i).get("ID"));
                deptarrays.addAll(EM_DBHelper.getEMDBHelper().queryBySql(
                        selectD2ID));
                if (deptarrays.size() != 0) {
                    findsameDeptIDS(deptarrays);
                }
            }
        } catch (Exception e) {
        }
        return resultdeptids;
    }

    /**
     * 根据userid 得到近期联系人
     *
     * @param userid
     * @return
     */
    public ArrayList<Map<String, String>> getRecentListDataByUerId(String userid) {

        // Matches on userid, unlike the other HR_RESOURCE lookups here, which use baseUserId.
        String sql = "select name from HR_RESOURCE where userid = " + literal(userid);
        return EM_DBHelper.getEMDBHelper().queryBySql(sql);
    }

    /**
     * 查询所有的人员
     *
     * @return
     */
    public ArrayList<Map<String, String>> queryHRAllPeopelForWorkCenter() {
        // Same columns and ordering as the filtered overload, but with no where clause, so every
        // HrmResource row is returned.
        String sql = "select ID,Name,PYName,HeaderURL, SubCompanyName,DepartmentName, title, mobile, tel, email,  managerName,statusName,locationName,managerID,DepartmentID,selected " +
                " from HrmResource  order by PYName,Name";
        return EM_DBHelper.getEMDBHelper().queryBySql(sql);

    }

    /**
     *   用户ID获取用户的状态,用户名头像等信息
     * @param userId 用户ID
     * @return 用户信息
     */
    public  Map<String,String> queryUserInfoByID(String userId) {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("user_name");
        columns.add("user_avatar");
        columns.add("work_cond_txt");
        columns.add("work_cond_icon");
        columns.add("extra1");
        columns.add("simple_pinyin_name");
        String whereClause = " where userId =" + literal(userId) + " ";
        ArrayList<Map<String, String>> result = EM_DBHelper
                .getEMDBHelper().query("HrmAllUser",columns,whereClause,null," order by recoderId desc ");
        if(result.size()>0){
            return  result.get(0);
        }else{
            return  null;
        }

    }
    /**
     * 用户ID获取用户的性别,用户名信息
     *
     * @param userId 用户ID
     * @return 用户信息
     */
    public Map<String, String> getUserDataOfflineCard(String userId) {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("user_name");
        columns.add("gender");
        String whereClause = " where userId =" + literal(userId) + " ";
        ArrayList<Map<String, String>> result = EM_DBHelper
                .getEMDBHelper().query("HrmAllUser", columns, whereClause, null, " order by recoderId desc ");
        if (result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }

    }
    /**
     *   用户ID获取用户的extra2信息
     * @param userId 用户ID
     * @return 用户信息
     */
    public  Map<String,String> queryAllUserInfoByID(String userId) {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("extra2");
        String whereClause = " where userId =" + literal(userId) + " ";
        ArrayList<Map<String, String>> result = EM_DBHelper
                .getEMDBHelper().query("HrmAllUser",columns,whereClause,null," order by recoderId desc ");
        if(result.size()>0){
            return  result.get(0);
        }else{
            return  null;
        }

    }

    /**
     * 根据 userid 查询用户类型和extra1信息
     *
     * @param userId 用户UserID
     * @return 用户信息
     */
    public Map<String, String> queryUserTypeAndUrl(String userId) {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("extra1");
        columns.add("user_type");
        String whereClause = " where userId =" + literal(userId) + " ";
        ArrayList<Map<String, String>> result = EM_DBHelper
                .getEMDBHelper().query("HrmAllUser", columns, whereClause, null, " order by recoderId desc ");
        if (result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }

    }



    /**
     * 根据userId查询name
     * @param userId
     * @return name
     */
    public  String queryNameByID(String userId) {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("user_name");
        String whereClause = " where userId =" + literal(userId) + " ";
        ArrayList<Map<String, String>> result = EM_DBHelper
                .getEMDBHelper().query("HrmAllUser",columns,whereClause,null,null);
        if(result.size()>0){
            return  result.get(0).get("user_name");
        }else{
            return  null;
        }
    }

    /**
     * 修改用户的信息 用户名 头像 状态
     *
     * @param userId 用户信息
     * @param mylocation 头像地址
     */
    public  synchronized  void updateUserInfo(UserInfo userId,String mylocation) {
        // Returns without writing when the UserInfo or its ID is null.
        if(userId==null||userId.getUserId()==null) return;
        // Removes "|" plus the stored ryudid preference value from the user ID before matching;
        // e.g. with ryudid "x", "u1|x" becomes "u1".
        String whereClause = " where userId=" + literal(userId.getUserId().replace("|"+ RongContext.getInstance().sharedPreferences.getString("ryudid", ""),""));
        Map<String,String> contentInfo = new HashMap<String,String>();
        contentInfo.put("user_name",userId.getName());
        // With an empty path the avatar column is left out of the update map; name and both
        // work-status fields are always put in, even when null.
        if(StringUtil.isNotEmpty(mylocation)) {
            contentInfo.put("user_avatar",mylocation);
        }
        contentInfo.put("work_cond_icon",userId.work_cond_icon);
        contentInfo.put("work_cond_txt",userId.work_cond_txt);
        EM_DBHelper.getEMDBHelper().updateColumnNumber2("HrmAllUser",contentInfo,whereClause);
    }

    /**
     * 根据用户的id 查询出 用户的号码，名息
     *
     * @param userId
     * @return
     */
    public Map<String, String> queryTelephoneById(String userId) {
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("name");
        columns.add("telephone");
        // Reads name and telephone from the first HR_RESOURCE row matching baseUserId, or returns
        // null when none matches.
        String whereClause = " where baseUserId =" + literal(userId) + " ";
        ArrayList<Map<String, String>> result = EM_DBHelper
                .getEMDBHelper().query("HR_RESOURCE", columns,
                        whereClause, null, null);
        if (result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }
    }


}
