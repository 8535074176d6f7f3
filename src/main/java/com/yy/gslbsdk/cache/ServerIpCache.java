/*
 * Keeps the addresses of the HTTPDNS servers the SDK queries, grouped by ISP code in ispServerMap,
 * plus an ordered list of CacheEntry objects. initServerIp must run first: it fills ispList from a
 * country code and seeds ispServerMap either from ServerDao rows or from the built-in arrays, and
 * when it uses the built-in set it writes that set to the database on a background task. The
 * getters (getServerIps, getIp2, getRandomIp) read ispServerMap first and fall back to the
 * database for each ISP. updateServerIp fetches a new server list over HTTP on a TaskExecutor
 * thread. When the version differs, it replaces the in-memory map and the database rows and drops
 * all CacheEntry objects.
 */
package com.yy.gslbsdk.cache;

import android.content.Context;

import app.core.DnsResponseParser;
import app.core.GslbConfig;
import app.core.GslbLog;
import app.core.HttpRequester;
import app.core.SdkUtils;
import app.core.ServerIpGroup;

import com.yy.gslbsdk.GslbEvent;
import com.yy.gslbsdk.db.ServerDao;
import com.yy.gslbsdk.db.ServerTB;
import com.yy.gslbsdk.thread.AsynTaskMgr;
import com.yy.gslbsdk.thread.NamedTask;
import com.yy.gslbsdk.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ServerIpCache
{
    /**
     * Built-in servers for ISP code 1, used only when GslbConfig.countryCode is CN, no database
     * row matches ispList and no test-environment address is set.
     */
    public static final String[] telecomIps = new String[] {
            "203.0.113.1",
            "203.0.113.2",
            "203.0.113.3",
            "203.0.113.4",
            "203.0.113.5",
            "203.0.113.6"
    };
    public static final String[] unicomIps = new String[] {
            "203.0.113.7",
            "203.0.113.8",
            "203.0.113.9",
            "203.0.113.10"
    };
    public static final String[] mobileIps = new String[] {
            "203.0.113.11",
            "203.0.113.12",
            "203.0.113.13",
            "203.0.113.14"
    };

    /**
     * Both arrays are empty, so ISP codes 4 and 5 never get built-in servers; for code 5,
     * initServerIp logs an error instead, unless a test-environment address replaces the array.
     */
    public static final String[] reservedIps = new String[] {};
    public static final String[] emptyIps = new String[] {};

    /**
     * Built-in servers for ISP code 6, chosen when GslbConfig.countryCode is anything other than
     * CN.
     */
    public static final String[] overseasIps = new String[] {
        "203.0.113.15",
        "203.0.113.16",
        "203.0.113.17",
        "203.0.113.18",
        "203.0.113.19",
        "203.0.113.20",
        "203.0.113.21"
    };

    public static String reportUrl = "http://sdkreport.gslb.example/sdk/report";
    /**
     * Recomputed from GslbConfig.clientKeySource on every initServerIp call and null before the
     * first one.
     */
    public static String clientKey;

    /**
     * Ordered ISP codes to serve, rebuilt in place by updateIspList; the order sets the order of
     * addresses in getServerIps.
     */
    public List<Integer> ispList = null;

    private static ServerIpCache instance = null;

    /**
     * addEntry keeps this sorted by ascending priority with at most one entry per key.
     */
    private LinkedList<CacheEntry> cacheEntries = new LinkedList<CacheEntry>();

    // key : isp value : server ip
    private ConcurrentMap<Integer, ArrayList<ServerTB>> ispServerMap
            = new ConcurrentHashMap<Integer, ArrayList<ServerTB>>();

    /**
     * Creates the instance on first use; every later call returns that same object.
     */
    public static ServerIpCache getInstance()
    {
        if (instance == null)
        {
            instance = new ServerIpCache();
        }

        return instance;
    }

    /**
     * A null entry or null key is ignored. Otherwise any entry with an equal key is removed first,
     * so the new one can move to a different priority slot.
     */
    public synchronized void addEntry(CacheEntry entry)
    {
        if (entry == null || entry.getKey() == null)
        {
            return;
        }

        // 删除旧的entry
        for (int i = 0; i < cacheEntries.size(); i++)
        {
            if (cacheEntries.get(i).getKey().equals(entry.getKey()))
            {
                cacheEntries.remove(i);
                break;
            }
        }

        // The new entry goes before the first entry with a strictly larger priority, so equal
        // priorities keep insertion order: with priorities [1,3,3], a new 3 passes all three and
        // is appended.
        int size = cacheEntries.size();
        int i = 0;
        for (; i < size; i++)
        {
            if (entry.getPriority() < cacheEntries.get(i).getPriority())
            {
                cacheEntries.add(i, entry);
                break;
            }
        }

        // i reaches size only when no larger priority was found, including on an empty list.
        if (i == size)
        {
            cacheEntries.add(entry);
        }
    }

    /**
     * The copy is taken under the lock so callers can iterate while other threads call addEntry;
     * the CacheEntry objects themselves are shared, not copied.
     */
    @SuppressWarnings("unchecked")
    public synchronized LinkedList<CacheEntry> copyEntries()
    {
        return (LinkedList<CacheEntry>) cacheEntries.clone();
    }

    public synchronized void clearEntries()
    {
        cacheEntries.clear();
    }

    /**
     * The same list object is reused. A null country or one not exactly two letters leaves it
     * empty, so later getters return nothing. CN gives 1,2,3,5; any other two-letter code gives
     * 6,5.
     */
    public void updateIspList(String country)
    {
        if (ispList == null)
        {
            ispList = new LinkedList<Integer>();
        }
        else
        {
            ispList.clear();
        }

        if (country == null || country.length() != 2)
        {
            return;
        }

        if (country.equalsIgnoreCase("CN"))
        {
            ispList.add(1);
            ispList.add(2);
            ispList.add(3);
            ispList.add(5);
        }
        else
        {
            ispList.add(6);
            ispList.add(5);
        }
    }

    public void initServerIp(final Context context, String country)
    {
        clientKey = SdkUtils.encode(GslbConfig.clientKeySource);

        updateIspList(country);

        // The array choice follows GslbConfig.countryCode, while ispList follows the country
        // argument, so an ISP in ispList can find no array here and only get the error log below.
        Map<Integer, String[]> ipMap = new HashMap<Integer, String[]>();
        ipMap.put(5, emptyIps);
        if ("CN".equalsIgnoreCase(GslbConfig.countryCode))
        {
            ipMap.put(1, telecomIps);
            ipMap.put(2, unicomIps);
            ipMap.put(3, mobileIps);
            ipMap.put(4, reservedIps);
        }
        else
        {
            ipMap.put(6, overseasIps);
        }
        // a test environment's HTTPDNS server (the setting) takes the place of the built-in ones
        String testEnvIp = GslbConfig.testEnvIp();
        // When a test address is set, every ISP in ipMap gets that single address, including code
        // 5, whose array was empty.
        if (testEnvIp != null)
        {
            for (Map.Entry<Integer, String[]> entry : ipMap.entrySet())
            {
                entry.setValue(new String[] {testEnvIp});
            }
        }

        // Seeding runs only while the map is empty, so repeated calls keep the current servers
        // even though ispList is rebuilt above.
        if (ispServerMap == null || ispServerMap.isEmpty())
        {
            ServerDao dao = ServerDao.getInstance(context);
            List<ServerTB> allDbServers = dao.getAll();

            // load turns false as soon as one database row belongs to an ISP in ispList;
            // cacheServerList then filters out rows of other ISPs. Rows only for other ISPs still
            // lead to the built-in arrays.
            boolean load = true;
            if (allDbServers != null && !allDbServers.isEmpty())
            {
                for (int i = 0; i < allDbServers.size(); i++)
                {
                    ServerTB st = allDbServers.get(i);
                    if (ispList.contains(st.getIsp()))
                    {
                        load = false;
                        break;
                    }
                }
            }

            if (!load)
            {
                cacheServerList(allDbServers);
            }
            else
            {
                for (int i = 0; i < ispList.size(); i++)
                {
                    int isp = ispList.get(i);
                    String[] ips = ipMap.get(isp);
                    if (ips != null && ips.length > 0)
                    {
                        ArrayList<ServerTB> allServers
                        = new ArrayList<ServerTB>(ips.length);

                        for (String ip : ips)
                        {
                            ServerTB st = new ServerTB();
                            st.setIp(ip);
                            st.setIsp(isp);
                            st.setVer(0);
                            allServers.add(st);
                        }
                        // putIfAbsent keeps a list that another thread may already have stored for
                        // this ISP.
                        ispServerMap.putIfAbsent(isp, allServers);
                    }
                    else
                    {
                        GslbLog.error(String.format(
                                "initServerIP there is no server ip in hard code with isp = %d ", isp));
                    }
                }

                // The task reads the table again and writes the built-in servers with version 0
                // only if the table is still empty, so any existing rows prevent the write.
                AsynTaskMgr.INSTANCE.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ServerDao dao = ServerDao.getInstance(context);
                        List<ServerTB> allDbServers = dao.getAll();

                        if (allDbServers != null && !allDbServers.isEmpty())
                        {
                            GslbLog.debug(String.format(
                                    "initServerIP db server ip is not empty, size is %d ", allDbServers.size()));
                            return;
                        }

                        for (int i = 0; i < ispList.size(); i++)
                        {
                            int isp = ispList.get(i);
                            List<ServerTB> allServers = ispServerMap.get(isp);
                            if (allServers == null || allServers.size() <= 0)
                            {
                                continue;
                            }
                            for (ServerTB st : allServers)
                            {
                                dao.insert(st);
                            }
                        }
                    }
                });
            }
        }

        GslbLog.info("initServerIP...");

    }

    // get cached ips
    public ArrayList<String> getCachedIps(int isp)
    {
        ArrayList<String> result = new ArrayList<String>();
        if (ispServerMap.containsKey(isp))
        {
            ArrayList<ServerTB> serverList = ispServerMap.get(isp);
            ArrayList<ServerTB> copy;
            synchronized (serverList)
            {
                copy = (ArrayList<ServerTB>) serverList.clone();
            }
            Collections.shuffle(copy);
            for (int j = 0; j < copy.size(); j++)
            {
                String ip = copy.get(j).getIp();
                if (ip != null)
                {
                    result.add(ip);
                }
            }
        }
        return result;
    }

    // load from db
    private ArrayList<String> loadIpsFromDb(Context context, int isp)
    {
        ArrayList<String> result = new ArrayList<String>();
        ServerDao dao = ServerDao.getInstance(context);
        List<ServerTB> tmp = dao.getByIsp(isp);
        if (tmp != null && !tmp.isEmpty())
        {
            Collections.shuffle(tmp);
            for (int j = 0; j < tmp.size(); j++)
            {
                String ip = tmp.get(j).getIp();
                if (ip != null)
                {
                    result.add(ip);
                }
            }
        }
        return result;
    }

    /**
     * Takes up to perIspLimit shuffled addresses from each ISP in ispList order, then tops up from
     * the backup ISP (5 for CN, 6 otherwise) until totalMin is reached. Example: ispList [6,5],
     * perIspLimit 2, totalMin 4, ISP 6 with 7 addresses and ISP 5 with none; the first pass yields
     * 2, and the top-up adds 2 more from ISP 6 that are not already present.
     */
    public ArrayList<String> getServerIps(Context context)
    {
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<Integer> backupIsps = new ArrayList<Integer>();

        int perIspLimit = 0;
        int totalMin = 0;
        if ("CN".equalsIgnoreCase(GslbConfig.countryCode))
        {
            perIspLimit = GslbConfig.cnPerIspLimit;
            totalMin = GslbConfig.cnTotalMin;
            backupIsps.add(5);
        }
        else
        {
            perIspLimit = GslbConfig.overseasPerIspLimit;
            totalMin = GslbConfig.overseasTotalMin;
            backupIsps.add(6);
        }

        // 按ispList的顺序从每个运营商取最多perIspLimit个ip
        for (int i = 0; i < ispList.size(); i++)
        {
            int isp = ispList.get(i);
            ArrayList<String> cachedIps = getCachedIps(isp);
            if (cachedIps.isEmpty())
            {
                cachedIps = loadIpsFromDb(context, isp);
            }
            if (!cachedIps.isEmpty())
            {
                for (int j = 0; j < perIspLimit && j < cachedIps.size(); j++)
                {
                    result.add(cachedIps.get(j));
                }
            }
        }

        // The backup ISP is also in ispList, so the top-up draws from a fresh shuffle of the same
        // list and relies on the contains check to skip addresses already taken.
        if (result.size() < totalMin)
        {
            for (int i = 0; i < backupIsps.size(); i++)
            {
                int isp = backupIsps.get(i);
                ArrayList<String> cachedIps = getCachedIps(isp);
                if (cachedIps.isEmpty())
                {
                    cachedIps = loadIpsFromDb(context, isp);
                }

                for (int j = 0; j < cachedIps.size(); j++)
                {
                    String ip = cachedIps.get(j);
                    if (!result.contains(ip))
                    {
                        result.add(ip);
                        if (result.size() >= totalMin)
                        {
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns one random address of the given ISP, from the map or else the database, or null when
     * both are empty.
     */
    public String getIp2(Context context, int isp)
    {
        ArrayList<String> list = getCachedIps(isp);
        if (list == null || list.isEmpty())
        {
            list = loadIpsFromDb(context, isp);
        }

        if (list == null || list.isEmpty())
        {
            return null;
        }

        return list.get(0);
    }

    /**
     * Takes one random address per ISP and then shuffles those picks, so every ISP with servers is
     * equally likely whatever its size: ISP 6 with 7 addresses and ISP 5 with 1 are each chosen
     * half the time. Returns null before updateIspList has run or when no ISP has servers.
     */
    public String getRandomIp(Context context)
    {
        if (ispList == null)
        {
            return null;
        }

        List<String> all = new ArrayList<String>();

        for (int i = 0, size = ispList.size(); i < size; i++)
        {
            int isp = ispList.get(i);
            ArrayList<String> selected = getCachedIps(isp);
            if (selected == null || selected.isEmpty())
            {
                selected = loadIpsFromDb(context, isp);
            }

            if (selected == null || selected.isEmpty())
            {
                continue;
            }

            all.add(selected.get(0));
        }

        if (!all.isEmpty())
        {
            Collections.shuffle(all);
            return all.get(0);
        }

        return null;
    }

    /**
     * Only the first database row's version is compared, and an empty table gives false.
     */
    public boolean hasNewerVersion(Context context, int targetVer)
    {
        ServerDao dao = ServerDao.getInstance(context);
        List<ServerTB> allDbServers =  dao.getAll();
        if (allDbServers == null || allDbServers.isEmpty())
        {
            return false;
        }

        return targetVer > allDbServers.get(0).getVer();
    }

    /**
     * Uses GslbConfig.serverDomain as the domain to resolve.
     */
    public int updateServerIp(Context context)
    {
        return updateServerIp(context, GslbConfig.serverDomain);
    }

    // 通过httpdns服务器更新server ip列表
    public int updateServerIp(final Context context, final String domain)
    {
        NamedTask task = new NamedTask("UpdateServerIP");
        task.setCallback(new NamedTask.Callback()
        {
            @Override
            public void onExecute(String threadName)
            {
                String url = DnsResponseParser.buildRequest(domain);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("host", GslbConfig.httpDnsHost);

                // response[1] is taken as the body; a null response ends the task with the cache
                // and database unchanged.
                String[] response = HttpRequester.get(url, headers);
                if (response == null)
                {
                    GslbLog.error("update httpdns server error");
                    return;
                }

                LinkedHashMap<Integer, ServerIpGroup> groups = new LinkedHashMap<Integer, ServerIpGroup>();
                // Any nonzero parse result ends the task with nothing changed.
                int ret = DnsResponseParser.parse(response[1], groups);

                if (ret != 0)
                {
                    return;
                }

                ServerDao dao = ServerDao.getInstance(context);
                List<ServerTB> allDbServers =  dao.getAll();

                // Only the first parsed group's version is compared with the first stored row; an
                // equal version skips the update. An empty table always goes ahead.
                if (allDbServers != null && allDbServers.size() > 0)
                {
                    ServerTB st = allDbServers.get(0);
                    Iterator<ServerIpGroup> iterator = groups.values().iterator();
                    if (!iterator.hasNext())
                    {
                        return;
                    }
                    ServerIpGroup g = iterator.next();
                    if (g.getVersion() == st.getVer())
                    {
                        // version相同不更新
                        GslbEvent.INSTANCE.onMessage(String.format("updateServerIP version is same. ver: %d", g.getVersion()));
                        return;
                    }

                }

                // The rows are inserted one by one here, and the same list is then passed to
                // replaceAll below.
                List<ServerTB> globalServerList = new ArrayList<ServerTB>(groups.size());
                for (Integer key : groups.keySet())
                {
                    ServerIpGroup group = groups.get(key);
                    for (String ip : group.getIps())
                    {
                        ServerTB st = new ServerTB();
                        st.setIp(ip);
                        st.setIsp(group.getIsp());
                        st.setVer(group.getVersion());
                        dao.insert(st);
                        globalServerList.add(st);
                    }
                }

                // 清理当前使用的ip server缓存
                cacheEntries.clear();
                // Both caches are emptied before refilling, so no old-version address survives in
                // memory. cacheServerList keeps only ISPs in the current ispList, while every
                // group still goes to the database.
                ispServerMap.clear();
                cacheServerList(globalServerList);

                //从数据库中删除老的ip
                dao.replaceAll(globalServerList);

                // 删除域名服务器解析结果
                ServerIpCache.getInstance().clearEntries();
            }
        });
        TaskExecutor.getInstance().execute(task);
        return 0;
    }

    /**
     * Appends each row to its ISP's list, skipping ISPs not in ispList. Appends lock the list the
     * same way getCachedIps does when copying it.
     */
    private void cacheServerList(List<ServerTB> allServers)
    {
        for (int i = 0; i < allServers.size(); i++)
        {
            ServerTB st = allServers.get(i);
            int isp = st.getIsp();

            if (!ispList.contains(isp))
            {
                continue;
            }

            if (ispServerMap.containsKey(isp))
            {
                ArrayList<ServerTB> ispServerList = ispServerMap.get(isp);
                synchronized (ispServerList)
                {
                    ispServerList.add(st);
                }
            }
            else
            {
                // This local ispList is a new server list and hides the ispList field only inside
                // this branch.
                ArrayList<ServerTB> ispList = new ArrayList<ServerTB>();
                ispList.add(st);
                // putIfAbsent keeps any list another thread stored first, so in that case this row
                // is not cached.
                ispServerMap.putIfAbsent(isp, ispList);
            }
        }
    }
}
