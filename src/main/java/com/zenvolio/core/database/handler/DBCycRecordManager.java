/*
 * Holds an in-memory track of map points with per-point time intervals, parses tracks from a file
 * or a string, and reads and writes CycRecordInfo and PathMarks rows through the application's DAO
 * session. analysisData fills the shared point lists from a file, after which getAllPoints and
 * getMinTimeToKm read them. analysisContent returns its points without touching those lists. Both
 * parsers pass coordinates through one reused Baidu CoordinateConverter whose source type is
 * COMMON. Record queries filter by the current role's id.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.dao.CycRecordInfoDao;
import com.zenvolio.core.database.dao.PathMarksDao;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBCycRecordManager {
    private static DBCycRecordManager manager;
    /**
     * Last converted point, overwritten by each accepted line or entry in both parsers.
     */
    private LatLng ll;
    /**
     * addPoint and removeAllPoint keep this list the same length as allIntervalTime, so index i in
     * one matches index i in the other.
     */
    private List<LatLng> allPoints = new ArrayList<>();
    //每个点的间隔时间
    private List<Long> allIntervalTime = new ArrayList<>();
    /**
     * Created on the first parse and reused; coord sets the input point and convert returns it in
     * Baidu's coordinate type.
     */
    private CoordinateConverter converter;

    private DBCycRecordManager() {
    }

    /**
     * 获取所有轨迹点
     *
     * @return 轨迹点
     */
    public List<LatLng> getAllPoints() {
        return allPoints;
    }

    /**
     * intervalTime is the time since the previous point; getMinTimeToKm pairs the interval at
     * index i+1 with the segment from point i to point i+1.
     */
    public void addPoint(LatLng ll, long intervalTime) {
        allPoints.add(ll);
        allIntervalTime.add(intervalTime);
    }

    /**
     * 获取每Km最快时间
     *
     * @return 时间
     */
    public long getMinTimeToKm() {
        // Slides a window over consecutive segments: each segment adds its distance and time, and
        // whenever the window reaches 1000 m its time becomes a candidate and the oldest segment
        // is dropped. Example with segments 400 m/100, 400 m/100, 300 m/60 and 350 m/80: after the
        // third segment the window holds 1100 m and 260, so minTime is 260. Dropping the first
        // leaves 700 m/160, and the fourth makes 1050 m/240, so minTime becomes 240. Zero means
        // the track never covered 1000 m.
        long minTime = 0;
        List<Double> windowDistances = new ArrayList<>();
        List<Long> windowTimes = new ArrayList<>();
        double windowDistance = 0;
        long windowTime = 0;
        if (allPoints != null) {
            for (int i = 0; i < allPoints.size() - 1; i++) {
                LatLng point = allPoints.get(i);
                LatLng nextPoint = allPoints.get(i + 1);
                long interval = allIntervalTime.get(i + 1);
                // A segment with a null end is skipped entirely, so its interval is not counted
                // either.
                if (point != null && nextPoint != null) {
                    double segmentDistance = DistanceUtil.getDistance(point, nextPoint);
                    windowDistances.add(segmentDistance);
                    windowDistance += segmentDistance;
                    windowTimes.add(interval);
                    windowTime += interval;
                    if (windowDistance >= 1000) {
                        if (minTime > windowTime || minTime == 0) {
                            minTime = windowTime;
                        }
                        // Only one segment is dropped per step, so the window can stay at 1000 m
                        // or more and yield another candidate on the next segment.
                        windowDistance -= windowDistances.remove(0);
                        windowTime -= windowTimes.remove(0);
                    }
                }
            }
        }
        return minTime;
    }

    public void removeAllPoint() {
        allPoints.clear();
        allIntervalTime.clear();
    }

    /**
     * Each non-empty line must hold exactly three comma-separated fields: latitude, longitude and
     * interval. A line whose latitude is 0 or does not parse is skipped. Earlier points are
     * cleared first, so a read that throws midway leaves only the points read so far. Returns true
     * once the whole file is read, and false if the file is null, missing or reading throws.
     */
    public boolean analysisData(File file) {
        boolean isParse = false;
        if (converter == null) {
            converter = new CoordinateConverter();
        }
        // Set on every call so the reused converter reads input as COMMON coordinates.
        converter.from(CoordinateConverter.CoordType.COMMON);
        if (file != null && file.exists()) {
            DBCycRecordManager.getInstance().removeAllPoint();
            try (FileReader fileReader = new FileReader(file);
                 BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                String s = "";
                while ((s = bufferedReader.readLine()) != null) {
                    if (!TextUtils.isEmpty(s)) {
                        String[] datas = s.split(",");
                        if (datas != null && datas.length == 3 && getStringToDouble(datas[0]) != 0) {
                            converter = converter.coord(new LatLng(getStringToDouble(datas[0]), getStringToDouble(datas[1])));
                            ll = converter.convert();
                            DBCycRecordManager.getInstance().addPoint(ll, getStringToLong(datas[2]));
                        }
                    }
                }
                isParse = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isParse;
    }

    /**
     * Parses '|'-separated entries of four comma-separated fields: index, latitude, longitude and
     * a fourth field that is not read. Entries with another field count, or with latitude 0, are
     * skipped, and each kept point carries its own index, so gaps can appear. The source type is
     * set here only when the converter is first made; otherwise the earlier setting stays.
     */
    public List<Point> analysisContent(String content){
        List<Point> latlngs = new ArrayList<Point>();
        if (converter == null) {
            converter = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        if(!TextUtils.isEmpty(content)){
            String[] pointTexts = content.split("\\|");
            if(pointTexts != null && pointTexts.length > 0){
                for(String point : pointTexts){
                    if(point != null){
                        String[] datas = point.split(",");
                        if (datas != null && datas.length == 4 && getStringToDouble(datas[1]) != 0) {
                            converter = converter.coord(new LatLng(getStringToDouble(datas[1]), getStringToDouble(datas[2])));
                            ll = converter.convert();
                            Point p = new Point((int)getStringToLong(datas[0]),ll);
                            latlngs.add(p);
                        }
                    }
                }
            }
        }
        return latlngs;
    }

    /**
     * Inner, non-static class, so each instance belongs to a manager instance; pairs a parsed
     * index with its converted point.
     */
    public class Point{
        private int index;
        private LatLng ll;

        public Point(int index, LatLng ll) {
            this.index = index;
            this.ll = ll;
        }

        public LatLng getLl() {
            return ll;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Returns 0 for null or unparsable text, which both parsers treat as a missing latitude.
     */
    public static double getStringToDouble(String s) {
        double d = 0;
        try {
            d = (Double.valueOf(s)).doubleValue();
        } catch (Exception e) {

        }
        return d;
    }

    /**
     * Same as getStringToDouble but for long: text such as 12.5 is not a long and gives 0.
     */
    private long getStringToLong(String s){
        long i = 0;
        try{
            i= (Long.valueOf(s)).longValue();
        } catch (Exception ex){

        }
        return i;
    }

    public static DBCycRecordManager getInstance() {
        if (manager == null) {
            manager = new DBCycRecordManager();
        }
        return manager;
    }

    public long saveRecord(CycRecordInfo recordInfo) {
        long result = -1;
        try {
            // Any exception, including a key conflict from the plain insert, is swallowed and -1
            // is returned.
            result = BaseApplication.getDaoSession().getCycRecordInfoDao().insert(recordInfo);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * With limit > 0, returns one page of the current role's records, newest RecordId first.
     * Otherwise returns all records not yet uploaded, and offset is ignored. Returns null when
     * there is no role or the query throws.
     */
    public List<CycRecordInfo> queryRecordList(int limit, int offset) {
        List<CycRecordInfo> recordInfos = null;
        UserRole currentUserRole = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid());

        try {
            if (currentUserRole != null) {
                if(limit > 0){
                    recordInfos = BaseApplication.getDaoSession().
                            getCycRecordInfoDao().queryBuilder().
                            where(CycRecordInfoDao.Properties.Rid.eq(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId())).
                            orderDesc(CycRecordInfoDao.Properties.RecordId).
                            limit(limit).offset(offset).list();
                } else {
                    recordInfos = BaseApplication.getDaoSession().
                            getCycRecordInfoDao().queryBuilder().
                            where(CycRecordInfoDao.Properties.Rid.eq(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId()),
                                    CycRecordInfoDao.Properties.UpLoad.eq(false)).
                            orderDesc(CycRecordInfoDao.Properties.RecordId).
                            list();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordInfos;
    }

    public long saveMarker(long pathId, long indexId, long rid, int makerType){
        // Builds a PathMarks row from the four values and inserts it, returning the new row id or
        // -1 on failure.
        PathMarks pathMarks = new PathMarks();
        pathMarks.setPathId(pathId);
        pathMarks.setIndexId(indexId);
        pathMarks.setRid(rid);
        pathMarks.setMakerType(makerType);
        long result = -1;
        try{
            result = BaseApplication.getDaoSession().getPathMarksDao().insert(pathMarks);
        }catch (Exception e){
        }
        return result;
    }

    public PathMarks queryExistMaker(long pathId, long indexId, long rid){
        // Not wrapped in try, so query errors reach the caller. With several matching markers the
        // last one in the returned list is chosen; with none, null is returned.
        List<PathMarks> markses = BaseApplication.getDaoSession().getPathMarksDao().queryBuilder().where(PathMarksDao.Properties.PathId.eq(pathId),PathMarksDao.Properties.Rid.eq(rid),PathMarksDao.Properties.IndexId.eq(indexId)).list();
        return markses==null?null:markses.size()>0?markses.get(markses.size()-1):null;
    }

    /**
     * Matches both RecordId and the current role id, so another role's record with the same key is
     * not returned. Returns null when there is no role, no match, or the query throws.
     */
    public CycRecordInfo queryRecord(long key) {
        CycRecordInfo recordInfo = null;
        if (BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) != null) {
            try {
                List<CycRecordInfo> recordInfos = BaseApplication.getDaoSession().
                        getCycRecordInfoDao().queryBuilder().
                        where(CycRecordInfoDao.Properties.RecordId.eq(key),
                                CycRecordInfoDao.Properties.Rid.eq(BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId())).list();
                if (recordInfos != null && recordInfos.size() > 0) {
                    recordInfo = recordInfos.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recordInfo;
    }

    /**
     * Marks the current role's record as uploaded, so it no longer shows with an upload button.
     */
    public void markUpLoad(long key) {
        // Goes through queryRecord, so nothing happens without a current role or a match. update
        // is not in a try, so its exceptions reach the caller.
        CycRecordInfo recordInfo = queryRecord(key);
        if (recordInfo != null) {
            recordInfo.setUpLoad(true);
            BaseApplication.getDaoSession().getCycRecordInfoDao().update(recordInfo);
        }
    }
}
