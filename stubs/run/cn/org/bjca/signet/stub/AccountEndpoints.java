// Stand-in server endpoints (test scope) for the sign, account and enterprise requests of
// SignetCoreApiActivity, added to SigningServerStub with on(path, ...). Real state: sign jobs made
// of the caller's data, stored documents (signed through a sign job over their SHA-256), the
// devices users logged in from, enterprises with their seals, users' handwriting images.
package cn.org.bjca.signet.stub;

import static cn.org.bjca.signet.stub.SigningServerStub.ok;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountEndpoints {

    public static class Docu {
        public String msspID, name, content, image, groupId;
    }

    public static class Enterprise {
        public String name, image;
        public final Map<String, String[]> seals = new ConcurrentHashMap<>(); // imageId → {sealName, image}
    }

    private final SigningServerStub server;
    private final Gson gson = new Gson();
    public final Map<String, Docu> docus = new ConcurrentHashMap<>();
    public final Map<String, Enterprise> enterprises = new ConcurrentHashMap<>(); // msspID → its enterprise

    public AccountEndpoints(SigningServerStub server) {
        this.server = server;
        server.on("m2/addsignjob", this::addSignJob);
        server.on("m2/signdocuinit", this::signDocuInit);
        server.on("m2/docuinfo", this::docuInfo);
        server.on("m2/devicelist", this::deviceList);
        server.on("m2/deletedevice", this::deleteDevice);
        server.on("m2/enterpriseseals", this::enterpriseSeals);
        server.on("m2/enterprisesealimg", this::enterpriseSealImg);
        server.on("m2/updatesignimage", this::updateSignImage);
    }

    /** A document of the user (content base64); returns its id. */
    public String addDocu(String msspID, String name, String content) {
        Docu docu = new Docu();
        docu.msspID = msspID;
        docu.name = name;
        docu.content = content;
        String id = "D" + (docus.size() + 1);
        docus.put(id, docu);
        return id;
    }

    /** Adds a seal to the user's enterprise (made on first use); returns the seal's image id. */
    public String addSeal(String msspID, String enterpriseName, String sealName, String image) {
        Enterprise e = enterprises.computeIfAbsent(msspID, k -> new Enterprise());
        e.name = enterpriseName;
        e.image = e.image == null ? image : e.image;
        String imageId = "S" + (e.seals.size() + 1);
        e.seals.put(imageId, new String[]{sealName, image});
        return imageId;
    }

    /** The answer of m2/signinit for a job. */
    private Map<String, Object> signInit(String groupId) {
        SigningServerStub.SignJob job = server.jobs.get(groupId);
        return ok("signDataInfos", job.items, "algoPolicy", job.algoPolicy, "signType", job.signType, "dataType", job.dataType,
                "signDataGroupId", groupId, "memo", job.memo);
    }

    private Object addSignJob(String body) {
        Map<String, Object> req = gson.fromJson(body, Map.class);
        SigningServerStub.User user = server.loggedIn((String) req.get("accessToken"));
        List<SignDataInfos> items = req.get("signDataInfos") == null ? new ArrayList<>()
                : List.of(gson.fromJson(gson.toJson(req.get("signDataInfos")), SignDataInfos[].class));
        if (items.isEmpty()) {
            throw new SigningServerStub.ServError("0x80003001", "签名原文为空");
        }
        String[] data = new String[items.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = items.get(i).getData();
        }
        String groupId = server.addSignJob(user.msspID, (String) req.get("algoPolicy"), (String) req.get("signType"),
                (String) req.get("dataType"), (String) req.get("memo"), data);
        for (int i = 0; i < data.length; i++) {
            server.jobs.get(groupId).items.get(i).setBusinessId(items.get(i).getBusinessId());
        }
        return signInit(groupId);
    }

    private Docu docu(SigningServerStub.User user, String docuId) {
        Docu docu = docuId == null ? null : docus.get(docuId);
        if (docu == null || !docu.msspID.equals(user.msspID)) {
            throw new SigningServerStub.ServError("0x80003002", "文档不存在");
        }
        return docu;
    }

    /** A sign job over the document's SHA-256 under the user's sign certificate; the image goes with the document. */
    private Object signDocuInit(String body) throws Exception {
        Map<String, String> req = gson.fromJson(body, Map.class);
        SigningServerStub.User user = server.loggedIn(req.get("accessToken"));
        Docu docu = docu(user, req.get("docuId"));
        String algo = user.certs.containsKey("RSA_SIGN") ? "RSA" : "SM2";
        String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(Base64.getDecoder().decode(docu.content)));
        docu.image = req.get("docuImage");
        docu.groupId = server.addSignJob(user.msspID, algo, "SIGN", "HASH", docu.name, hash);
        Map<String, Object> resp = signInit(docu.groupId);
        resp.put("signAlgo", algo);
        return resp;
    }

    private Object docuInfo(String body) {
        Map<String, String> req = gson.fromJson(body, Map.class);
        Docu docu = docu(server.loggedIn(req.get("accessToken")), req.get("docuId"));
        boolean signed = docu.groupId != null && server.jobs.get(docu.groupId).signed;
        return ok("docuName", docu.name, "docuState", signed ? "SIGNED" : "UNSIGNED");
    }

    private Object deviceList(String body) {
        SigningServerStub.User user = server.loggedIn((String) gson.fromJson(body, Map.class).get("accessToken"));
        List<Object> devices = new ArrayList<>();
        synchronized (user.devices) {
            for (String device : user.devices) {
                devices.add(gson.fromJson(device, Map.class));
            }
        }
        return ok("deviceList", devices);
    }

    private Object deleteDevice(String body) {
        Map<String, String> req = gson.fromJson(body, Map.class);
        SigningServerStub.User user = server.loggedIn(req.get("accessToken"));
        synchronized (user.devices) {
            if (!user.devices.removeIf(d -> req.get("deviceId") != null && req.get("deviceId").equals(gson.fromJson(d, Map.class).get("deviceId")))) {
                throw new SigningServerStub.ServError("0x80003003", "设备不存在");
            }
        }
        return ok();
    }

    private Enterprise enterprise(String accessToken) {
        Enterprise e = enterprises.get(server.loggedIn(accessToken).msspID);
        if (e == null) {
            throw new SigningServerStub.ServError("0x80003004", "非企业用户");
        }
        return e;
    }

    private Object enterpriseSeals(String body) {
        Enterprise e = enterprise((String) gson.fromJson(body, Map.class).get("accessToken"));
        List<Map<String, String>> seals = new ArrayList<>();
        for (Map.Entry<String, String[]> seal : e.seals.entrySet()) {
            seals.add(Map.of("imageId", seal.getKey(), "sealName", seal.getValue()[0]));
        }
        return ok("enterpriseName", e.name, "enterpriseImage", e.image, "seals", seals);
    }

    private Object enterpriseSealImg(String body) {
        Map<String, String> req = gson.fromJson(body, Map.class);
        String[] seal = req.get("imageId") == null ? null : enterprise(req.get("accessToken")).seals.get(req.get("imageId"));
        if (seal == null) {
            throw new SigningServerStub.ServError("0x80003005", "印章不存在");
        }
        return ok("sealImage", seal[1]);
    }

    private Object updateSignImage(String body) {
        Map<String, String> req = gson.fromJson(body, Map.class);
        server.loggedIn(req.get("accessToken")).signImage = req.get("signImage");
        return ok();
    }
}
