/*
 * Stand-in for the native IMS/SIP client stack behind com.talletia.ucs.ocx.OcxNative and for the IMS
 * server it talks to, which can't be had here. A Robolectric shadow of OcxNative (robolectric.properties
 * "shadows="): each JNI call that the app makes is answered from the call's arguments and the server's
 * state, and the OcxEventCallBack events the real stack would send follow later, on the main looper
 * (com.talletia.ucs.ocx.OcxRelay). The state lives in memory: accounts (those of WebServer, shared),
 * profiles and photos, friend lists, presence, groups ("homes") with members, roles and identifiers,
 * friend requests, group invitations and join requests, stored messages, the call and the conference.
 * The public static methods at the end play what the other users do and let runs and tests read what
 * the app sent. One app user is logged on at a time ("me").
 */
package com.talletia.ucs.host;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAllGroupPara;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireConfControlEvent;
import com.talletia.ucs.ocx.FireConfControlPara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireGroupInvitePara;
import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSConfMethodPara;
import com.talletia.ucs.ocx.FireIMSGetPersonSubInfoPara;
import com.talletia.ucs.ocx.FireIMSGotAddressListPara;
import com.talletia.ucs.ocx.FireIMSGotGroupInfoPara;
import com.talletia.ucs.ocx.FireIMSGotMsgList;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FireIMSSearchUserByDNamePara;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireSendMessageResultPara;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.IMSSearchPublicGroupPara;
import com.talletia.ucs.ocx.OcxRelay;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.UCSIMSPsMethodPara;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.session.ClientSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(className = "com.talletia.ucs.ocx.OcxNative")
public final class ImsServer
{
    /** A group ("home"); members map id -> {display name in the group, role "admin" or "member"}. */
    private static final class Group
    {
        final String id, ident, creator;
        String name, subject = "", topic = "";
        int needPermit;
        final Map<String, String[]> members = new LinkedHashMap<>();

        Group(String id, String ident, String creator)
        {
            this.id = id;
            this.ident = ident;
            this.creator = creator;
        }
    }

    private static final int PAGE = 20;
    private static final Map<String, FireIMSGotUserInfoPara> profiles = new LinkedHashMap<>(); // the IMS subscribers
    private static final Map<String, byte[]> photos = new HashMap<>();
    private static final Map<String, UCSIMSPsMethodPara> presence = new HashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>();
    private static final Set<String> friendRequests = new LinkedHashSet<>(); // "from to"
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, String> invites = new HashMap<>(); // "group user" -> inviter
    private static final Set<String> joinRequests = new LinkedHashSet<>(); // "group user"
    private static final Map<String, List<String[]>> inbox = new HashMap<>(); // user -> {kind, from, group, body, time}
    private static final Set<String> conference = new LinkedHashSet<>();
    private static final Set<String> confCalled = new LinkedHashSet<>(); // members the conference calls
    private static String me, confUri, callPeer, callState;
    private static boolean online, reachable = true;
    private static int callType, confType, seq;
    private static UCSLogonPara lastLogon;
    private static FireConfControlPara lastConfCommand;

    private ImsServer()
    {
    }

    // ---- Login and link

    @Implementation
    public static synchronized boolean jni_bLogon(int operator, UCSLogonPara para)
    {
        String id = bare(para.chSoftPhone);
        WebServer.Account account = WebServer.account(id);
        if (!reachable)
        {
            OcxRelay.LogonResult(0, 408);
        }
        else if (para.apDomain == null && para.sbcDomain == null)
        {
            OcxRelay.LogonResult(-1, 0); // no proxy address resolved: no host to register with
        }
        else if (account == null)
        {
            OcxRelay.LogonResult(0, 404);
        }
        else if (!account.password.equals(para.chPassword))
        {
            OcxRelay.LogonResult(0, 403);
        }
        else
        {
            logon(id, para);
        }
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bForceLogonServer(UCSLogonPara para)
    {
        return lastLogon != null && jni_bLogon(6, withServers(para));
    }

    @Implementation
    public static synchronized boolean jni_bGoOnLogonServer(UCSLogonPara para)
    {
        return lastLogon != null && jni_bLogon(6, withServers(para));
    }

    @Implementation
    public static synchronized boolean jni_bLogoutServer()
    {
        online = false;
        callState = null;
        OcxRelay.LogoutServerSuccess();
        return true;
    }

    private static UCSLogonPara withServers(UCSLogonPara para)
    {
        lastLogon.apDomain = para.apDomain;
        lastLogon.sbcDomain = para.sbcDomain;
        return lastLogon;
    }

    /** Registered: the user's card, then the groups, the address list and its end marker. */
    private static void logon(String id, UCSLogonPara para)
    {
        me = id;
        online = true;
        lastLogon = para;
        profile(id);
        OcxRelay.IMSGotUserInfo(card(id));
        List<FireAllGroupPara> mine = new ArrayList<>();
        for (Group g : groups.values())
        {
            if (g.members.containsKey(id))
            {
                FireAllGroupPara p = new FireAllGroupPara();
                p.cGroupURI = sip(g.id);
                p.cGroupName = g.name;
                p.iGroupType = 2;
                p.cEtag = etag(g);
                mine.add(p);
            }
        }
        FireIMSGotGroupInfoPara info = new FireIMSGotGroupInfoPara();
        info.FireGroupInfoArray = mine.toArray(new FireAllGroupPara[0]);
        info.iNum = mine.size();
        info.iReturnCode = 200;
        OcxRelay.IMSGotGroupInfo(info);
        StringBuilder all = new StringBuilder();
        for (String f : friends(id))
        {
            all.append(f).append(':').append(name(f)).append(';');
        }
        String etag = Integer.toHexString(all.toString().hashCode());
        if (etag.equals(para.cAddrlistEtag))
        {
            OcxRelay.IMSGotAddressList(0, 304, null);
            return;
        }
        List<FireIMSGotAddressListPara> list = new ArrayList<>();
        for (String f : friends(id))
        {
            FireIMSGotAddressListPara p = new FireIMSGotAddressListPara();
            p.pURI = sip(f);
            p.cName = name(f);
            p.cRealName = name(f);
            p.cAddrlistEtag = etag;
            list.add(p);
        }
        if (!list.isEmpty())
        {
            OcxRelay.IMSGotAddressList(list.size(), 200, list.toArray(new FireIMSGotAddressListPara[0]));
        }
        OcxRelay.IMSGotAddressList(0, 200, null);
    }

    // ---- Contact list (RLS), presence, profiles

    @Implementation
    public static synchronized boolean jni_bIMSSearchRLS()
    {
        if (me != null)
        {
            OcxRelay.IMSGotOneRLS(200, rls(me), "rls", name(me), friends(me).size());
        }
        return true;
    }

    /** Subscribed: each friend's presence, then the 1:1 messages and requests stored for the user. */
    @Implementation
    public static synchronized boolean jni_bIMSSubscribeOneRLS(String listUri)
    {
        if (me == null)
        {
            return false;
        }
        for (String f : friends(me))
        {
            if (presence.containsKey(f)) // a user who never published has no presence to send
            {
                OcxRelay.IMSPsEvent(psEvent(f, listUri));
            }
        }
        for (int kind : new int[] {1, 39})
        {
            List<FireIMSGotMsgList> list = new ArrayList<>();
            for (String[] m : take(me, String.valueOf(kind), ""))
            {
                FireIMSGotMsgList p = new FireIMSGotMsgList();
                p.cSender = sip(m[1]);
                p.pBody = m[3];
                p.cSendedTime = m[4];
                list.add(p);
            }
            if (!list.isEmpty())
            {
                OcxRelay.IMSGotMsgList(kind, list.toArray(new FireIMSGotMsgList[0]));
            }
        }
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSAddRLSMember(String listUri, String listName, String member, String petName)
    {
        friends(me).add(bare(member));
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSDeleteRLSMember(String listUri, String member)
    {
        friends(me).remove(bare(member));
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSPsMethod(int operation, UCSIMSPsMethodPara para)
    {
        if (me != null && para != null)
        {
            presence.put(me, para);
        }
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSSetUserInfo(FireIMSGotUserInfoPara para)
    {
        WebServer.Account account = me == null ? null : WebServer.account(me);
        if (account != null)
        {
            FireIMSGotUserInfoPara p = copy(para);
            p.cPhotoIndex = profile(me).cPhotoIndex; // the photo changes through jni_bIMSSetMyPhoto only
            profiles.put(me, p);
            account.name = para.cName;
            account.mobile = para.cMobileTel == null ? "" : para.cMobileTel;
        }
        OcxRelay.IMSSetUserInfoResult(account == null ? 503 : 200);
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSSetMyPhoto(String photoIndex, byte[] photo, long size)
    {
        if (me != null)
        {
            photos.put(me, Arrays.copyOf(photo, (int) Math.min(size, photo.length)));
            profile(me).cPhotoIndex = photoIndex;
        }
        OcxRelay.IMSSetUserInfoResult(me == null ? 503 : 299);
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSGetPersonSubInfo(int kinds, FireIMSGetPersonSubInfoPara para)
    {
        String id = bare(para.cURI);
        FireIMSGotUserInfoPara p = card(id);
        p.cPhotoFile = photos.containsKey(id) ? Base64.getEncoder().encodeToString(photos.get(id)) : null;
        OcxRelay.IMSGotPersonSubInfo(p.cPhotoFile == null ? 404 : 0, p);
        return true;
    }

    @Implementation
    public static synchronized void jni_SetUserIdenVerify(int verified)
    {
        if (me != null)
        {
            profile(me).cFaxNum = verified == 1 ? "1" : "0";
        }
        OcxRelay.SetUserIdenVerifyResult(me == null ? 503 : 200);
    }

    @Implementation
    public static synchronized void jni_IMSChgMyPassWord(String password)
    {
        WebServer.Account account = me == null ? null : WebServer.account(me);
        if (account != null && password != null && !password.isEmpty())
        {
            account.password = password;
        }
        OcxRelay.DoChgMyPassWord(account == null ? 503 : password == null || password.isEmpty() ? 400 : 200);
    }

    @Implementation
    public static synchronized boolean jni_bIMSSearchOneListInfo(String uri)
    {
        boolean known = profiles.containsKey(bare(uri));
        OcxRelay.IMSGotOneListInfo(card(bare(uri)), known ? 200 : 404, uri);
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSSearchUserByDName(String name, long page)
    {
        List<FireIMSSearchUserByDNamePara> found = new ArrayList<>();
        for (String id : profiles.keySet())
        {
            if (name != null && !name.isEmpty() && name(id).contains(name))
            {
                FireIMSSearchUserByDNamePara p = new FireIMSSearchUserByDNamePara();
                p.pURI = sip(id);
                p.pDName = name(id);
                p.pSex = sexOf(id);
                p.pCity = cityOf(id);
                p.pOnline = onLine(id) ? "1" : "0";
                found.add(p);
            }
        }
        int from = (int) Math.min(found.size(), Math.max(0, page - 1) * PAGE);
        List<FireIMSSearchUserByDNamePara> shown = found.subList(from, Math.min(found.size(), from + PAGE));
        OcxRelay.IMSSearchUserByDNameResult(shown.size(), name, shown.toArray(new FireIMSSearchUserByDNamePara[0]));
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSSearchUserByURI(String uri, long reserved)
    {
        String id = profiles.containsKey(bare(uri)) ? bare(uri) : null;
        OcxRelay.IMSSearchUserByURIResult(uriOf(id), name(id), sexOf(id), id == null ? 404 : 200, cityOf(id), onLine(id) ? 1 : 0);
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSSearchUserByPhone(String phone, long reserved)
    {
        String id = null;
        for (String each : profiles.keySet())
        {
            WebServer.Account a = WebServer.account(each);
            id = id == null && a != null && !a.mobile.isEmpty() && a.mobile.equals(phone) ? each : id;
        }
        OcxRelay.IMSSearchUserByPhoneResult(uriOf(id), name(id), sexOf(id), id == null ? 404 : 200, cityOf(id), onLine(id) ? 1 : 0);
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSSearchUserByEmail(String mail, long reserved)
    {
        String id = null;
        for (Map.Entry<String, FireIMSGotUserInfoPara> each : profiles.entrySet())
        {
            String own = each.getValue().cEmailAddr;
            id = id == null && own != null && !own.isEmpty() && own.equalsIgnoreCase(mail) ? each.getKey() : id;
        }
        OcxRelay.IMSSearchUserByEmailResult(uriOf(id), name(id), sexOf(id), id == null ? 404 : 200, cityOf(id), onLine(id) ? 1 : 0);
        return true;
    }

    // ---- Messages: type 1 chat (1:1 or group), 39 contact control, others stored as they come

    @Implementation
    public static synchronized boolean jni_bIMSSendMessage(int chatType, int imType, String content, String contentType, String to,
            String localId, String subject, int counter, int imdnFlag)
    {
        String dest = bare(to);
        Group g = groups.get(dest);
        String control = chatType == 39 ? controlType(content) : null;
        int result = me == null || !online ? 408 : g != null ? (g.members.containsKey(me) ? 202 : 403)
                : WebServer.account(dest) == null ? 404 : chatType == 39 && control == null ? 400 : 202;
        FireSendMessageResultPara r = new FireSendMessageResultPara();
        r.nType = chatType;
        r.iResult = result;
        r.pLocalMsgID = localId;
        r.pReceiverURI = to;
        OcxRelay.IMSSendMessageResult(r);
        if (result != 202)
        {
            return true;
        }
        for (String member : g != null ? g.members.keySet() : new LinkedHashSet<>(Arrays.asList(dest)))
        {
            if (control == null && !member.equals(me))
            {
                deliver(chatType, me, member, g == null ? "" : g.id, content);
            }
        }
        switch (String.valueOf(control))
        {
            case "AddCont":
                request(me, dest, controlField(content, "verify_info"));
                break;
            case "AgreeAdd":
            case "DenyAdd":
                answer(me, dest, "AgreeAdd".equals(control));
                break;
            case "DelCont":
                unfriend(me, dest);
                deliver(39, me, dest, "", content);
                OcxRelay.IMSSubResult(1, dest, 6); // the presence subscription to the peer ends
                break;
            default:
                break;
        }
        return true;
    }

    /** The message_type of a contact control head: AddCont, AgreeAdd, DenyAdd or DelCont; null if none. */
    private static String controlType(String head)
    {
        String type = controlField(head, "message_type");
        return Arrays.asList("AddCont", "AgreeAdd", "DenyAdd", "DelCont").contains(type) ? type : null;
    }

    private static String controlField(String head, String key)
    {
        try
        {
            return new JSONObject(head).optString(key);
        }
        catch (JSONException | NullPointerException e)
        {
            return "";
        }
    }

    private static void request(String from, String to, String note)
    {
        friendRequests.add(from + " " + to);
        deliver(39, from, to, "", json("message_type", "AddCont", "user_name", name(from), "verify_info", note));
        if (!to.equals(me) && !"1".equals(profile(to).cFaxNum))
        {
            answer(to, from, true); // no verification asked: the peer's client agrees at once
        }
    }

    private static void answer(String user, String requester, boolean agree)
    {
        friendRequests.remove(requester + " " + user);
        if (agree)
        {
            friends(user).add(requester);
            friends(requester).add(user);
            WebServer.setFriends(user, requester, true);
        }
        deliver(39, user, requester, "", json("message_type", agree ? "AgreeAdd" : "DenyAdd", "user_name", name(user)));
    }

    private static void unfriend(String a, String b)
    {
        friends(a).remove(b);
        friends(b).remove(a);
        WebServer.setFriends(a, b, false);
    }

    /** To the logged-on app user at once, else into the addressee's store (1:1 ones go out at the next logon). */
    private static void deliver(int kind, String from, String to, String group, String body)
    {
        String time = now();
        if (to.equals(me) && online)
        {
            OcxRelay.IMSMessageArrived(kind, sip(group.isEmpty() ? from : group), sip(from), body, time);
        }
        else
        {
            inbox.computeIfAbsent(to, k -> new ArrayList<>()).add(new String[] {String.valueOf(kind), from, group, body, time});
        }
    }

    private static List<String[]> take(String user, String kind, String group)
    {
        List<String[]> taken = new ArrayList<>();
        for (Iterator<String[]> it = inbox.getOrDefault(user, new ArrayList<>()).iterator(); it.hasNext();)
        {
            String[] m = it.next();
            if (m[0].equals(kind) && m[2].equals(group))
            {
                taken.add(m);
                it.remove();
            }
        }
        return taken;
    }

    // ---- Groups

    /** Creates a group with the caller as admin and invites the listed members, or, for a known group, renames it or changes its subject. */
    @Implementation
    public static synchronized boolean jni_bIMSCreateOnePublicGroup(PublicGroupInputParaTemp para)
    {
        Group g = groups.get(bare(para.cGroupURI));
        if (g == null)
        {
            int code = me == null ? 403 : 200;
            if (me != null)
            {
                g = newGroup(me, para.cGroupName, para.lNeedPermit);
                g.subject = para.cSubject == null ? "" : para.cSubject;
                for (String m : para.GroupMemberList == null ? new String[0] : para.GroupMemberList)
                {
                    if (m != null && !bare(m).equals(me) && WebServer.account(bare(m)) != null)
                    {
                        invites.put(g.id + " " + bare(m), me);
                    }
                }
            }
            OcxRelay.IMSCreatePublicGroupResult(para.cGroupName, g == null ? "" : sip(g.id), code);
            return true;
        }
        int code = admin(g, me) ? 200 : 403;
        if (para.cGroupName != null && !para.cGroupName.equals(g.name))
        {
            g.name = code == 200 ? para.cGroupName : g.name;
            OcxRelay.IMSModifyPublicGroupResult(sip(g.id), 0, para.cGroupName, code);
        }
        if (para.cSubject != null && !para.cSubject.equals(g.subject))
        {
            g.subject = code == 200 ? para.cSubject : g.subject;
            OcxRelay.IMSModifyPublicGroupResult(sip(g.id), 5, para.cSubject, code);
        }
        g.needPermit = code == 200 ? para.lNeedPermit : g.needPermit;
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSGetPublicGroup(String groupUri)
    {
        Group g = groups.get(bare(groupUri));
        if (g != null)
        {
            FireAttributeTypePara attr = new FireAttributeTypePara();
            attr.cCreator = sip(g.creator);
            attr.cOwner = sip(g.creator);
            attr.iNeedPermit = g.needPermit;
            attr.cSubject = g.subject;
            attr.cTopic = g.topic;
            attr.iMax = 200;
            List<EntryTypeArray> members = new ArrayList<>();
            for (Map.Entry<String, String[]> m : g.members.entrySet())
            {
                EntryTypeArray e = new EntryTypeArray();
                e.cURI = sip(m.getKey());
                e.cDisplayName = m.getValue()[0];
                e.cMemberType = m.getValue()[1];
                members.add(e);
            }
            OcxRelay.IMSGotOnePublicGroup(g.name, sip(g.id), attr, members.toArray(new EntryTypeArray[0]));
        }
        return g != null;
    }

    /** Type 1 searches the text in names and identifiers, type 2 a group's address. */
    @Implementation
    public static synchronized boolean jni_bIMSSearchPublicGroup(IMSSearchPublicGroupPara para)
    {
        String q = para.SearchString == null ? "" : para.SearchString;
        List<FirePublicGroupExplorerPara> found = new ArrayList<>();
        for (Group g : groups.values())
        {
            boolean hit = para.iSearchType == 2 ? g.id.equals(bare(q))
                    : !q.isEmpty() && (g.name.contains(q) || g.ident.equals(q) || g.id.equals(q));
            if (hit)
            {
                FirePublicGroupExplorerPara p = new FirePublicGroupExplorerPara();
                p.cGURI = sip(g.id);
                p.cGName = g.name;
                p.cOwnerURI = sip(g.creator);
                p.cGSubject = g.subject;
                p.cIdentifier = g.ident;
                p.iNeedPermit = g.needPermit;
                found.add(p);
            }
        }
        int from = Math.min(found.size(), Math.max(0, para.iPage - 1) * PAGE);
        OcxRelay.IMSSearchPuGroupResult(q, found.subList(from, Math.min(found.size(), from + PAGE)).toArray(new FirePublicGroupExplorerPara[0]));
        return true;
    }

    @Implementation
    public static synchronized void jni_IMSSearchGroupInfo(String identifier)
    {
        Group g = byIdent(identifier);
        if (g == null)
        {
            OcxRelay.IMSSearchGroupInfoResult(404, "", "", null);
            return;
        }
        FireIMSSearchGroupInfo info = new FireIMSSearchGroupInfo();
        info.cCreator = sip(g.creator);
        info.cSubject = g.subject;
        info.cTopic = g.topic;
        info.cIdentifier = g.ident;
        info.need_permit = g.needPermit;
        OcxRelay.IMSSearchGroupInfoResult(200, g.name, sip(g.id), info);
    }

    /** The app asks to join: a group without permit takes it at once, else its admins decide (see answerJoin). */
    @Implementation
    public static synchronized boolean jni_bIMSReqJoinPublicGroup(String groupUri, String cookie, String myName)
    {
        Group g = groups.get(bare(groupUri));
        OcxRelay.IMSReqJoinPublicGroupSendResult(groupUri, cookie, g == null || me == null ? 404 : 200);
        if (g != null && me != null && !g.members.containsKey(me))
        {
            joinRequests.add(g.id + " " + me);
            if (g.needPermit == 0)
            {
                answerJoin(g.creator, g.id, me, true);
            }
            else
            {
                for (String admin : admins(g))
                {
                    inbox.computeIfAbsent(admin, k -> new ArrayList<>()).add(new String[] {"join", me, g.id, myName, now()});
                }
            }
        }
        return true;
    }

    /** The app, as admin, answers a join request: (name, user, 1 agree | 2 deny, group, identifier). */
    @Implementation
    public static synchronized boolean jni_bIMSDoPublicGroupJoinReq(String userName, String user, long answer, String groupUri, String identifier)
    {
        String[] gu = groupAndUser(user, groupUri);
        Group g = groups.get(gu[0]);
        if (g != null && admin(g, me) && joinRequests.remove(g.id + " " + gu[1]) && answer == 1)
        {
            join(g, gu[1], null);
        }
        return true;
    }

    /** The app, as member, invites someone: (group, invitee's name, invitee). */
    @Implementation
    public static synchronized boolean jni_bIMSInviteSomeoneToMyPublicGroup(String groupUri, String inviteeName, String invitee)
    {
        String[] gu = groupAndUser(groupUri, invitee);
        Group g = groups.get(gu[0]);
        int code = g == null || WebServer.account(gu[1]) == null ? 404 : !g.members.containsKey(me) ? 403
                : g.members.containsKey(gu[1]) ? 200 : g.members.size() >= 200 ? 414 : 202;
        if (code == 202)
        {
            invites.put(g.id + " " + gu[1], me);
        }
        OcxRelay.IMSInviteToMyPuGroupSendResult(inviteeName, sip(gu[0]), code);
        return true;
    }

    /** The app answers an invitation: (inviter's name, inviter, group name, 1 accept | 2 refuse, group, identifier). */
    @Implementation
    public static synchronized boolean jni_bIMSDoPublicGroupInvite(String inviterName, String inviter, String groupName, long answer,
            String groupUri, String identifier)
    {
        String[] gu = groupAndUser(groupUri, inviter);
        Group g = groups.get(gu[0]);
        String by = g == null ? null : invites.remove(g.id + " " + me);
        if (by != null && answer == 1)
        {
            join(g, me, by);
        }
        OcxRelay.IMSDoPublicGroupInviteResult((int) answer, sip(gu[0]), g == null ? groupName : g.name, by == null ? 404 : 200);
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSDeleteOneFromMyPublicGroup(String first, String second)
    {
        String[] gu = groupAndUser(first, second);
        Group g = groups.get(gu[0]);
        int code = g == null || !g.members.containsKey(gu[1]) ? 404 : !admin(g, me) || gu[1].equals(g.creator) ? 403 : 200;
        if (code == 200)
        {
            g.members.remove(gu[1]);
        }
        OcxRelay.IMSDelFromMyPuGroupResult(sip(gu[1]), sip(gu[0]), code);
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSLeavePublicGroup(String first, String second)
    {
        String[] gu = groupAndUser(second, first);
        Group g = groups.get(gu[0]);
        int code = g == null || !g.members.containsKey(gu[1]) ? 404 : 200;
        if (code == 200)
        {
            g.members.remove(gu[1]);
        }
        OcxRelay.IMSLeavePublicGroupResult(gu[1], sip(gu[0]), code);
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bIMSDeleteOnePublicGroup(String groupUri)
    {
        Group g = groups.get(bare(groupUri));
        int code = g == null ? 404 : !g.creator.equals(me) ? 403 : 200;
        if (code == 200)
        {
            dropGroup(g);
        }
        OcxRelay.IMSDeletePublicGroupResult(groupUri, code);
        return true;
    }

    @Implementation
    public static synchronized void jni_IMSChgDpNameInPubGroup(String groupUri, String name)
    {
        Group g = groups.get(bare(groupUri));
        int code = g == null || !g.members.containsKey(me) ? 404 : 200;
        if (code == 200)
        {
            g.members.get(me)[0] = name;
        }
        OcxRelay.IMSChangeDPNameInPuGroupResult(code, groupUri, name);
    }

    /** 11: a group's stored messages for the user; 16: a member's card. Others (heartbeats) need no answer. */
    @Implementation
    public static synchronized boolean jni_bIMSDispUICmdMethod(int operation, IMSDispUICmdMethodPara para)
    {
        if (operation == 11 && para != null && me != null)
        {
            String group = bare(para.GroupHistoryMsgPara.cURI);
            List<FireGroupHistoryMsgPara> list = new ArrayList<>();
            for (String[] m : take(me, "1", group))
            {
                FireGroupHistoryMsgPara p = new FireGroupHistoryMsgPara();
                p.cSender = sip(m[1]);
                p.pMsg = m[3];
                p.cTime = m[4];
                list.add(p);
            }
            OcxRelay.IMSGotGroupHistoryMsgList(sip(group), list.toArray(new FireGroupHistoryMsgPara[0]));
        }
        else if (operation == 16 && para != null)
        {
            String[] gu = groupAndUser(para.SetGroupInfoMethodPara.cGroupURI, para.SetGroupInfoMethodPara.cMemberURI);
            Group g = groups.get(gu[0]);
            int code = g == null || !g.members.containsKey(gu[1]) ? 404 : admin(g, me) || gu[1].equals(me) ? 200 : 403;
            if (code == 200)
            {
                g.members.get(gu[1])[0] = para.SetGroupInfoMethodPara.cNewDispName;
            }
            OcxRelay.IMSDispUICmdResult16(sip(gu[0]), sip(gu[1]), para.SetGroupInfoMethodPara.cNewDispName, code);
        }
        return true;
    }

    private static Group newGroup(String creator, String name, int needPermit)
    {
        seq++;
        Group g = new Group(String.valueOf(90000000 + seq), String.valueOf(100000 + seq), creator);
        g.name = name == null ? "" : name;
        g.needPermit = needPermit;
        g.members.put(creator, new String[] {name(creator), "admin"});
        groups.put(g.id, g);
        return g;
    }

    /** A member joins; the app, if a member and on line, hears of it (as the inviter, or as a member). */
    private static void join(Group g, String user, String inviter)
    {
        g.members.put(user, new String[] {name(user), "member"});
        invites.remove(g.id + " " + user);
        joinRequests.remove(g.id + " " + user);
        if (online && !user.equals(me) && g.members.containsKey(me))
        {
            if (me.equals(inviter))
            {
                OcxRelay.IMSPublicGroupInviteResult(sip(g.id), sip(user), 200);
            }
            else
            {
                OcxRelay.IMSPublicGroupMemberNotify(1, sip(g.id), sip(user), name(user), "member");
            }
        }
    }

    private static void dropGroup(Group g)
    {
        String uri = sip(g.id);
        groups.remove(g.id);
        invites.keySet().removeIf(k -> k.startsWith(g.id + " "));
        joinRequests.removeIf(k -> k.startsWith(g.id + " "));
        if (online && g.members.containsKey(me) && !g.creator.equals(me))
        {
            OcxRelay.IMSPublicGroupDeleted(uri);
        }
    }

    private static boolean admin(Group g, String user)
    {
        return user != null && g.members.containsKey(user) && "admin".equals(g.members.get(user)[1]);
    }

    private static List<String> admins(Group g)
    {
        List<String> list = new ArrayList<>();
        for (String m : g.members.keySet())
        {
            if (admin(g, m))
            {
                list.add(m);
            }
        }
        return list;
    }

    private static Group byIdent(String identifier)
    {
        for (Group g : groups.values())
        {
            if (g.ident.equals(identifier) || g.id.equals(bare(identifier)))
            {
                return g;
            }
        }
        return null;
    }

    /** {group id, user id} of two addresses in either order: the known group (or group domain) is the group. */
    private static String[] groupAndUser(String a, String b)
    {
        boolean aIsGroup = groups.containsKey(bare(a))
                || !groups.containsKey(bare(b)) && !ClientSession.groupDomain.isEmpty() && String.valueOf(a).endsWith(ClientSession.groupDomain);
        return aIsGroup ? new String[] {bare(a), bare(b)} : new String[] {bare(b), bare(a)};
    }

    private static String etag(Group g)
    {
        StringBuilder sb = new StringBuilder(g.name).append('|').append(g.subject).append('|').append(g.needPermit);
        for (Map.Entry<String, String[]> m : g.members.entrySet())
        {
            sb.append('|').append(m.getKey()).append(':').append(m.getValue()[0]).append(':').append(m.getValue()[1]);
        }
        return Integer.toHexString(sb.toString().hashCode());
    }

    // ---- Calls and conferences

    @Implementation
    public static synchronized boolean jni_bCreateMultiCall(String first, String callee, long video)
    {
        callPeer = callee;
        callType = (int) video;
        callState = "ringing";
        if (WebServer.account(bare(callee)) == null)
        {
            callState = null;
            OcxRelay.ReportMemberStatus(callee, 6, callType);
        }
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bAcceptCall(String callId)
    {
        callState = callState == null ? null : "talking";
        OcxRelay.PhoneConnected();
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bRejectCall(String callId)
    {
        callState = null;
        OcxRelay.PhoneIdle();
        return true;
    }

    @Implementation
    public static synchronized boolean jni_bLeaveCall()
    {
        if (callState != null) // the stack reports the peer as left (5) when the user leaves a call
        {
            OcxRelay.ReportMemberStatus(callPeer, 5, callType);
        }
        callState = null;
        OcxRelay.PhoneIdle();
        return true;
    }

    /** Control type 1 create, 2 invite a member, 3 join (iDoType 1) or decline, 5 leave. */
    @Implementation
    public static synchronized boolean jni_bIMSConfMethod(long action, FireIMSConfMethodPara method)
    {
        FireConfControlPara p = method.fireConfControlPara;
        if (p == null || me == null)
        {
            return p == null;
        }
        lastConfCommand = p;
        FireConfControlEvent e = new FireConfControlEvent();
        e.iType = p.iType;
        e.cConfURI = p.cConfURI;
        e.cMemberURI = p.cMemberURI;
        e.iConfType = p.iConfType;
        switch (p.iType)
        {
            case 1:
                confUri = "sip:conf" + (++seq) + ClientSession.imsDomain;
                confType = p.iConfType;
                conference.clear();
                confCalled.clear();
                conference.add(me);
                e.cConfURI = confUri;
                e.iResult = 200;
                OcxRelay.IMSConfEvent(e);
                break;
            case 2:
                // 200: the member is called; 484: no such member or conference (the app reads 202 as busy)
                e.iResult = confUri != null && confUri.equals(p.cConfURI) && WebServer.account(bare(p.cMemberURI)) != null ? 200 : 484;
                if (e.iResult == 200)
                {
                    confCalled.add(bare(p.cMemberURI));
                }
                OcxRelay.IMSConfEvent(e);
                break;
            case 3:
                if (p.iDoType == 1 && confUri != null && confUri.equals(p.cConfURI))
                {
                    conference.add(me);
                }
                break;
            case 5:
                conference.remove(me);
                e.iResult = confUri != null && confUri.equals(p.cConfURI) ? 202 : 404;
                OcxRelay.IMSConfEvent(e);
                break;
            default:
                break;
        }
        return true;
    }

    // ---- Helpers

    private static String bare(String uri)
    {
        return uri == null ? "" : uri.replaceFirst("^sip:", "").replaceFirst("@.*$", "");
    }

    /** As CommonUtils.buildSipAddress builds it: the group domain for groups, the IMS domain for users. */
    private static String sip(String id)
    {
        return "sip:" + id + (groups.containsKey(id) ? ClientSession.groupDomain : ClientSession.imsDomain);
    }

    private static String rls(String user)
    {
        return "sip:rls-" + user + ClientSession.imsDomain;
    }

    private static String name(String id)
    {
        WebServer.Account a = id == null ? null : WebServer.account(id);
        return id == null ? "" : a == null || a.name == null || a.name.isEmpty() ? id : a.name;
    }

    private static String uriOf(String id)
    {
        return id == null ? "" : sip(id);
    }

    private static String sexOf(String id)
    {
        return id == null ? "" : card(id).cSex;
    }

    private static String cityOf(String id)
    {
        return id == null ? "" : card(id).cCity;
    }

    private static Set<String> friends(String user)
    {
        return friends.computeIfAbsent(String.valueOf(user), k -> new LinkedHashSet<>());
    }

    private static FireIMSGotUserInfoPara profile(String id)
    {
        return profiles.computeIfAbsent(id, k -> new FireIMSGotUserInfoPara());
    }

    /** A copy of the stored profile as the server sends it: address, name and mobile from the account. */
    private static FireIMSGotUserInfoPara card(String id)
    {
        FireIMSGotUserInfoPara p = copy(profiles.getOrDefault(id, new FireIMSGotUserInfoPara()));
        WebServer.Account a = WebServer.account(id);
        p.cURI = sip(id);
        p.cName = name(id);
        p.cMobileTel = a == null ? "" : a.mobile;
        // elements a profile lacks come as empty text
        p.cSex = p.cSex == null ? "" : p.cSex;
        p.cOtherAddr = p.cOtherAddr == null ? "" : p.cOtherAddr;
        p.cBirthday = p.cBirthday == null ? "" : p.cBirthday;
        p.cCity = p.cCity == null ? "" : p.cCity;
        p.cEmailAddr = p.cEmailAddr == null ? "" : p.cEmailAddr;
        p.cOfficeAddr = p.cOfficeAddr == null ? "" : p.cOfficeAddr;
        p.cPhotoIndex = p.cPhotoIndex == null ? "" : p.cPhotoIndex;
        p.cFaxNum = p.cFaxNum == null ? "" : p.cFaxNum;
        return p;
    }

    private static FireIMSGotUserInfoPara copy(FireIMSGotUserInfoPara p)
    {
        try
        {
            return (FireIMSGotUserInfoPara) p.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** On line as the user's presence shows: published, and neither off line nor hidden. */
    private static boolean onLine(String user)
    {
        UCSIMSPsMethodPara ps = presence.get(user);
        return ps != null && ps.cNote != null && !ps.cNote.equals("Offline") && !ps.cNote.equals("Hide");
    }

    private static FireIMSPsEventPara psEvent(String user, String listUri)
    {
        UCSIMSPsMethodPara ps = presence.getOrDefault(user, new UCSIMSPsMethodPara());
        FireIMSPsEventPara p = new FireIMSPsEventPara();
        p.cURI = sip(user);
        p.cSipFromURI = listUri;
        p.cNote = ps.cNote;
        p.cMood = ps.cMood;
        p.CTerminalType = ps.CTerminalType;
        p.COsType = ps.COsType;
        return p;
    }

    private static String json(String... kv)
    {
        JSONObject json = new JSONObject();
        try
        {
            for (int i = 0; i < kv.length; i += 2)
            {
                json.put(kv[i], kv[i + 1]);
            }
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    /** The form the app reads back with new Date(String). */
    @SuppressWarnings("deprecation")
    private static String now()
    {
        return new Date(System.currentTimeMillis()).toGMTString(); // the device's clock, as the app reads it
    }

    // ---- What the other users do, and what the app sent (for the start and the tests)

    /** Registers a user (account and IMS profile); set sex, city, mail or cFaxNum "1" (verification asked) on the result. */
    public static synchronized FireIMSGotUserInfoPara addUser(String id, String password, String name)
    {
        WebServer.addAccount(id, password).name = name;
        return profile(id);
    }

    public static synchronized void makeFriends(String a, String b)
    {
        friends(a).add(b);
        friends(b).add(a);
        WebServer.setFriends(a, b, true);
    }

    /** A chat message from a user to a user, or to a group the sender is in. */
    public static synchronized void sendMessage(String from, String to, String text)
    {
        String body = json("content", text);
        Group g = groups.get(to);
        for (String member : g == null ? new LinkedHashSet<>(Arrays.asList(to)) : g.members.keySet())
        {
            if (!member.equals(from))
            {
                deliver(1, from, member, g == null ? "" : g.id, body);
            }
        }
    }

    /**
     * A picture, voice clip or video (or other file) from a user to a user or a group, as the user's client sends it:
     * thumbnail and file go up to the net space, a user gets both shared for 31 days, a group gets links, and the message
     * carries the ids.
     */
    public static synchronized void sendFile(String from, String to, String type, byte[] thumbnail, byte[] data)
    {
        Group g = groups.get(to);
        String thumb = WebServer.putFile(from, thumbnail), file = WebServer.putFile(from, data), size = String.valueOf(data.length);
        if (g == null)
        {
            WebServer.share(thumb, to, 31);
            WebServer.share(file, to, 31);
        }
        // a voice clip or a video carries its length, read from the recording's head line (DeviceRecorder)
        String duration = "amr".equals(type) || "mp4".equals(type)
                ? DeviceRecorder.head(new String(data, StandardCharsets.US_ASCII).split("\n")[0])[1] : null;
        String body = g == null ? json("thumbnail", thumb, "file_id", file, "file_type", type, "file_size", size, "duration", duration)
                : json("thumbnail", WebServer.link(thumb), "file_id", file, "file_url", WebServer.link(file), "file_type", type, "file_size", size,
                        "duration", duration);
        for (String member : g == null ? new LinkedHashSet<>(Arrays.asList(to)) : g.members.keySet())
        {
            if (!member.equals(from))
            {
                deliver(1, from, member, g == null ? "" : g.id, body);
            }
        }
    }

    /** The user publishes presence; friends on line hear it. */
    public static synchronized void setPresence(String user, String note, String terminalType)
    {
        UCSIMSPsMethodPara ps = new UCSIMSPsMethodPara();
        ps.cNote = note;
        ps.CTerminalType = terminalType;
        presence.put(user, ps);
        if (online && friends(me).contains(user))
        {
            OcxRelay.IMSPsEvent(psEvent(user, rls(me)));
        }
    }

    public static synchronized void requestFriend(String from, String to, String note)
    {
        request(from, to, note);
    }

    /** A group made by creator with the given members already in it; returns its id. */
    public static synchronized String createGroup(String creator, String name, boolean needPermit, String... members)
    {
        Group g = newGroup(creator, name, needPermit ? 1 : 0);
        for (String m : members)
        {
            g.members.put(m, new String[] {name(m), "member"});
        }
        return g.id;
    }

    public static synchronized String identifier(String groupId)
    {
        return groups.get(groupId).ident;
    }

    /** A member invites someone; the app, if invited and on line, gets the invitation. */
    public static synchronized void inviteToGroup(String from, String groupId, String invitee)
    {
        Group g = groups.get(groupId);
        invites.put(groupId + " " + invitee, from);
        if (invitee.equals(me) && online)
        {
            FireGroupInvitePara p = new FireGroupInvitePara();
            p.cGURI = sip(groupId);
            p.cGName = g.name;
            p.cGOwnerURI = sip(from);
            p.cGOwnerName = name(from);
            p.cGIdentifier = g.ident;
            p.cDesc = "";
            OcxRelay.IMSInvitedToPublicGroup(p);
        }
    }

    /** The user asks to join; a group without permit takes it at once, else the app hears of it if it is an admin on line. */
    public static synchronized void askToJoin(String user, String groupId)
    {
        Group g = groups.get(groupId);
        joinRequests.add(groupId + " " + user);
        if (g.needPermit == 0)
        {
            join(g, user, null);
        }
        else if (online && admin(g, me))
        {
            FireGroupJoinPara p = new FireGroupJoinPara();
            p.cGURI = sip(groupId);
            p.cGName = g.name;
            p.cGProposerURI = sip(user);
            p.cGProposerName = name(user);
            p.cGIdentifier = g.ident;
            OcxRelay.IMSReqJoinMyPublicGroup(p);
        }
    }

    /** An admin answers user's join request (the app's, when it asked). */
    public static synchronized void answerJoin(String admin, String groupId, String user, boolean agree)
    {
        Group g = groups.get(groupId);
        if (admin(g, admin) && joinRequests.remove(groupId + " " + user))
        {
            if (agree)
            {
                join(g, user, null);
            }
            if (user.equals(me) && online)
            {
                OcxRelay.IMSReqJoinPublicGroupResult(sip(groupId), g.name, agree ? 1 : 2);
            }
        }
    }

    /** The invitee answers an invitation (the app's, when it invited). */
    public static synchronized void answerInvite(String user, String groupId, boolean agree)
    {
        String inviter = invites.remove(groupId + " " + user);
        if (inviter != null && agree)
        {
            join(groups.get(groupId), user, inviter);
        }
    }

    /** The user calls the app (audio, or video). */
    public static synchronized void callApp(String from, boolean video)
    {
        callPeer = sip(from);
        callType = video ? 1 : 0;
        callState = "ringing";
        OcxRelay.SomeOneCallMe(callPeer, callType);
    }

    /** The peer of the current call reports: 3 answered, 18 rejected, 4 busy, 5 hung up (or cancelled a ringing call). */
    public static synchronized void answerCall(String user, int status)
    {
        if (callState != null && bare(callPeer).equals(user))
        {
            callState = status == 3 ? "talking" : null;
            OcxRelay.ReportMemberStatus(callPeer, status, callType);
        }
    }

    /** {peer address, 0 audio | 1 video, "ringing" | "talking"}, or null with no call. */
    public static synchronized String[] call()
    {
        return callState == null ? null : new String[] {callPeer, String.valueOf(callType), callState};
    }

    /** The user opens a conference and invites the app; returns its address. */
    public static synchronized String inviteToConference(String from, boolean video)
    {
        confUri = "sip:conf" + (++seq) + ClientSession.imsDomain;
        confType = video ? 1 : 0;
        conference.clear();
        confCalled.clear();
        conference.add(from);
        FireConfControlEvent e = new FireConfControlEvent();
        e.iType = 4;
        e.iResult = 200;
        e.cConfURI = confUri;
        e.cMemberURI = sip(from);
        e.iConfType = confType;
        OcxRelay.IMSConfEvent(e);
        return confUri;
    }

    /** The conference's chair removes the app. */
    public static synchronized void removeFromConference()
    {
        if (conference.remove(me))
        {
            FireConfControlEvent e = new FireConfControlEvent();
            e.iType = 6;
            e.iResult = 200;
            e.cConfURI = confUri;
            e.iConfType = confType;
            OcxRelay.IMSConfEvent(e);
        }
    }

    public static synchronized FireConfControlPara lastConferenceCommand()
    {
        return lastConfCommand;
    }

    /** The members the current conference has called on the app's invitations. */
    public static synchronized Set<String> conferenceCalled()
    {
        return new LinkedHashSet<>(confCalled);
    }

    /** Whether the app user is in the current conference. */
    public static synchronized boolean inConference()
    {
        return conference.contains(me);
    }

    /** What reached the user and waits for it: {kind "1" chat | "39" contact control | "join", from, group or "", body, time}. */
    public static synchronized List<String[]> received(String user)
    {
        return new ArrayList<>(inbox.getOrDefault(user, new ArrayList<>()));
    }

    public static synchronized boolean areFriends(String a, String b)
    {
        return friends(a).contains(b);
    }

    /** Members of a group, id -> {display name, role}; null if there is no such group. */
    public static synchronized Map<String, String[]> members(String groupId)
    {
        Group g = groups.get(groupId);
        return g == null ? null : new LinkedHashMap<>(g.members);
    }

    /** The logged-on user, or null. */
    public static synchronized String loggedOn()
    {
        return online ? me : null;
    }

    /** The server throws the app out (another logon with its account). */
    public static synchronized void kickOut()
    {
        online = false;
        OcxRelay.AlreadyLogout(8);
    }

    /** The link to the server breaks; the app logs out and on again. */
    public static synchronized void dropLink()
    {
        online = false;
        OcxRelay.ServerLinkLost(2);
    }

    /** An unreachable server answers logons with a timeout. */
    public static synchronized void setReachable(boolean up)
    {
        reachable = up;
    }

    public static synchronized void reset()
    {
        profiles.clear();
        photos.clear();
        presence.clear();
        friends.clear();
        friendRequests.clear();
        groups.clear();
        invites.clear();
        joinRequests.clear();
        inbox.clear();
        conference.clear();
        confCalled.clear();
        me = null;
        confUri = null;
        callPeer = null;
        callState = null;
        online = false;
        reachable = true;
        callType = 0;
        confType = 0;
        seq = 0;
        lastLogon = null;
        lastConfCommand = null;
    }
}
