// Stand-in server endpoints (test scope) for registration, find-back, OCR config, live face and the
// offline certificate, added to SigningServerStub with on(path, ...). Real state: one-time auth
// codes of the activations under way, anonymous ids with their auth codes, the OCR config, the
// uploaded live faces, the challenge sign jobs of offline registration (signed: the key is proven).
package cn.org.bjca.signet.stub;

import static cn.org.bjca.signet.stub.SigningServerStub.ok;

import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.IdCardTypeInfo;
import cn.org.bjca.signet.component.core.bean.params.OcrConfig;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ActivationEndpoints {

    private final SigningServerStub server;
    private final Gson gson = new Gson();
    public final Map<String, String> authCodes = new ConcurrentHashMap<>();      // auth code → msspID being activated
    public final Map<String, String> anonymousCodes = new ConcurrentHashMap<>(); // anonymous id → its auth code
    public final Map<String, String> anonymousUsers = new ConcurrentHashMap<>(); // anonymous id → msspID
    public final Map<String, byte[]> liveFaces = new ConcurrentHashMap<>();      // auth code → best face
    public final Map<String, String> challengeJobs = new ConcurrentHashMap<>();  // sign job → msspID
    public String ocrConfig = "{\"idcardType\":[{\"idCardType\":\"SF\",\"idCardName\":\"居民身份证\"},"
            + "{\"idCardType\":\"HK\",\"idCardName\":\"港澳居民来往内地通行证\"}],\"ocrRetryTime\":2}";

    public ActivationEndpoints(SigningServerStub server) {
        this.server = server;
        server.on("m2/precheck", this::precheck);
        server.on("m2/anonymousreg", this::anonymousReg);
        server.on("m2/activedevice", this::activeDevice);
        server.on("m2/getocrconfig", body -> ok("ocrConfig", gson.fromJson(ocrConfig, OcrConfig.class)));
        server.on("m2/uploadliveface", this::uploadLiveFace);
        server.on("m2/activeuser", this::activeUser);
        server.on("m2/reqchallengesignid", this::reqChallenge);
    }

    /** A new anonymous id; its auth code is in anonymousCodes. */
    public String addAnonymous() {
        String id = "A" + UUID.randomUUID();
        anonymousCodes.put(id, String.valueOf(100000 + new SecureRandom().nextInt(900000)));
        return id;
    }

    private Map<String, String> req(String body) {
        return gson.fromJson(body, Map.class);
    }

    /** Starts an activation of the user: a one-time auth code, the user's name and phone and the app policy. */
    private Object activation(String msspID) {
        String authCode = UUID.randomUUID().toString();
        authCodes.put(authCode, msspID);
        return ok("msspID", msspID, "userName", server.user(msspID).name, "mobile", server.user(msspID).phone, "authCode", authCode,
                "appPolicy", gson.fromJson(server.appPolicy, AppPolicy.class));
    }

    private Object precheck(String body) {
        String msspID = server.activationCodes.remove(String.valueOf(req(body).get("activeCode")));
        if (msspID == null) {
            throw new SigningServerStub.ServError("0x80002001", "激活码无效");
        }
        return activation(msspID);
    }

    private Object anonymousReg(String body) {
        Map<String, String> req = req(body);
        String id = req.get("anonymousId");
        if (id == null || !String.valueOf(req.get("authCode")).equals(anonymousCodes.get(id))) {
            throw new SigningServerStub.ServError("0x80002002", "匿名用户授权码错误");
        }
        return activation(anonymousUsers.computeIfAbsent(id, k -> server.addUser(k, null, null)));
    }

    private Object activeDevice(String body) {
        Map<String, String> req = req(body);
        boolean known = false;
        for (IdCardTypeInfo type : gson.fromJson(ocrConfig, OcrConfig.class).getIdcardType()) {
            known |= type.getIdCardType().equals(req.get("cardType"));
        }
        if (!known) {
            throw new SigningServerStub.ServError("0x80002003", "不支持的证件类型");
        }
        for (SigningServerStub.User user : server.users.values()) {
            if (user.name.equals(req.get("userName")) && user.cardType.equals(req.get("cardType"))
                    && user.card != null && user.card.equals(req.get("cardNumber"))) {
                return activation(user.msspID);
            }
        }
        throw new SigningServerStub.ServError("0x80001008", "用户不存在");
    }

    private Object uploadLiveFace(String body) {
        Map<String, String> req = req(body);
        String msspID = authCodes.get(String.valueOf(req.get("authCode")));
        if (msspID == null || !msspID.equals(req.get("msspID"))) {
            throw new SigningServerStub.ServError("0x80002004", "授权码无效");
        }
        liveFaces.put(req.get("authCode"), Base64.getDecoder().decode(req.get("image")));
        return ok();
    }

    /** Issues a certificate for each public key sent, once per auth code, and keeps the phone sent; a live face first when the policy asks. */
    private Object activeUser(String body) throws Exception {
        Map<String, Object> req = gson.fromJson(body, Map.class);
        String authCode = String.valueOf(req.get("authCode"));
        String msspID = authCodes.get(authCode);
        if (msspID == null || !msspID.equals(req.get("msspID"))) {
            throw new SigningServerStub.ServError("0x80002004", "授权码无效");
        }
        if (gson.fromJson(server.appPolicy, AppPolicy.class).isMobileLiveCheck() && !liveFaces.containsKey(authCode)) {
            throw new SigningServerStub.ServError("0x80002005", "未完成活体检测");
        }
        authCodes.remove(authCode);
        if (req.get("mobile") != null && !req.get("mobile").equals("")) {
            server.user(msspID).phone = (String) req.get("mobile");
        }
        List<Map<String, String>> certs = new ArrayList<>();
        for (Map<String, String> certReq : (List<Map<String, String>>) req.get("certReqs")) {
            Map<String, String> cert = new HashMap<>(certReq);
            cert.remove("publicKey");
            cert.put("cert", server.issueCert(msspID, certReq.get("algoPolicy"), certReq.get("signType"), certReq.get("publicKey")));
            certs.add(cert);
        }
        return ok("certs", certs);
    }

    /** A challenge sign job under the app's first coordinated certificate policy; signing it proves the key for offline use. */
    private Object reqChallenge(String body) {
        SigningServerStub.User user = server.loggedIn(req(body).get("accessToken"));
        CertPolicy policy = gson.fromJson(server.appPolicy, AppPolicy.class).getCertPolicys().get(0);
        byte[] challenge = new byte[32];
        new SecureRandom().nextBytes(challenge);
        String groupId = server.addSignJob(user.msspID, policy.getAlgoPolicy(), policy.getSignType(), "DATA", "离线证书申请",
                Base64.getEncoder().encodeToString(challenge));
        challengeJobs.put(groupId, user.msspID);
        return ok("algoPolicy", policy.getAlgoPolicy(), "signType", policy.getSignType(), "dataType", "DATA", "memo", "离线证书申请",
                "signDataGroupId", groupId, "signDataInfos", server.jobs.get(groupId).items);
    }
}
