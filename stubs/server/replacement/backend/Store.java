/*
 * Stands in for the app's REST backend (not available here): its state, kept in memory, and the
 * rules every answer of BackendServer is computed from (accounts, tokens, follows, blocks, videos,
 * comments, notifications, uploads, chats).
 */
package replacement.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

    static final long TOKEN_LIFETIME_MS = 24L * 60 * 60 * 1000;

    static final class Account {
        final String uuid = UUID.randomUUID().toString();
        String username, email, phone, description, password, facebookId, deviceId, deviceType;
        final Set<String> following = new LinkedHashSet<>();
        final Set<String> followers = new LinkedHashSet<>();
        final Set<String> blockedUsers = new LinkedHashSet<>();
        final Set<String> blockedVideos = new LinkedHashSet<>();
    }

    static final class Upload {
        final String resourceUuid = UUID.randomUUID().toString();
        final String ownerUuid;
        byte[] video, thumbnail;

        Upload(String ownerUuid) {
            this.ownerUuid = ownerUuid;
        }
    }

    static final class Video {
        final String postUuid = UUID.randomUUID().toString();
        final Date uploaded = new Date();
        final List<Comment> comments = new ArrayList<>();
        String resourceUuid, ownerUuid, description;
        boolean published;
        int views;
    }

    static final class Comment {
        String text, username, userUuid;
    }

    static final class Notification {
        final String uuid = UUID.randomUUID().toString();
        final Date time = new Date();
        String type, message, username, userUuid;
    }

    static final class Chat {
        final String uuid = UUID.randomUUID().toString();
        String master;
        List<String> slaves;
    }

    static final class Session {
        final String userUuid;
        final Date expires;

        Session(String userUuid, Date expires) {
            this.userUuid = userUuid;
            this.expires = expires;
        }
    }

    /** A failed call: answered with its status and {"error":{"type","message","code"}}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String type;

        ApiError(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, "BadRequest", message);
    }

    static ApiError unauthorized(String message) {
        return new ApiError(401, "Unauthorized", message);
    }

    static ApiError forbidden(String message) {
        return new ApiError(403, "Forbidden", message);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, "NotFound", message);
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final List<Video> videos = new ArrayList<>();
    final Map<String, List<Notification>> notifications = new LinkedHashMap<>();
    final List<Chat> chats = new ArrayList<>();

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    // Accounts and sessions

    Account register(String username, String email, String phone, String password) {
        if (empty(username)) throw badRequest("Username is required");
        if (empty(email)) throw badRequest("Email is required");
        if (empty(password)) throw badRequest("Password is required");
        checkFree(null, username, email, phone);
        Account account = new Account();
        account.username = username.trim();
        account.email = email.trim();
        account.phone = empty(phone) ? null : phone.trim();
        account.password = password;
        accounts.put(account.uuid, account);
        return account;
    }

    private void checkFree(Account self, String username, String email, String phone) {
        for (Account other : accounts.values()) {
            if (other == self) continue;
            if (username != null && username.trim().equalsIgnoreCase(other.username))
                throw badRequest("Username already taken");
            if (!empty(email) && email.trim().equalsIgnoreCase(other.email))
                throw badRequest("Email already taken");
            if (!empty(phone) && phone.trim().equals(other.phone))
                throw badRequest("Phone number already taken");
        }
    }

    Account login(String usernameOrPhone, String password) {
        if (empty(usernameOrPhone) || empty(password)) throw badRequest("Username or phone and password are required");
        for (Account account : accounts.values()) {
            boolean named = usernameOrPhone.trim().equalsIgnoreCase(account.username)
                    || usernameOrPhone.trim().equals(account.phone);
            if (named && password.equals(account.password)) return account;
        }
        throw unauthorized("Invalid username or password");
    }

    Account facebookLogin(String facebookUserId) {
        Account account = byFacebookId(facebookUserId);
        if (account == null) throw badRequest("No account is registered for this Facebook account");
        return account;
    }

    Account facebookRegister(String facebookUserId, String accessToken) {
        if (empty(facebookUserId) || empty(accessToken)) throw badRequest("Facebook userID and accessToken are required");
        if (byFacebookId(facebookUserId) != null) throw badRequest("This Facebook account is already registered");
        String username = "fb_" + facebookUserId;
        for (int n = 2; byUsername(username) != null; n++) username = "fb_" + facebookUserId + "_" + n;
        Account account = new Account();
        account.username = username;
        account.facebookId = facebookUserId;
        accounts.put(account.uuid, account);
        return account;
    }

    private Account byFacebookId(String facebookUserId) {
        for (Account account : accounts.values())
            if (facebookUserId != null && facebookUserId.equals(account.facebookId)) return account;
        return null;
    }

    private Account byUsername(String username) {
        for (Account account : accounts.values())
            if (account.username.equalsIgnoreCase(username)) return account;
        return null;
    }

    String newToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(account.uuid, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS)));
        return token;
    }

    Account authenticate(String authorization) {
        String prefix = "Bearer ";
        if (authorization == null || !authorization.startsWith(prefix)) throw unauthorized("Missing access token");
        Session session = sessions.get(authorization.substring(prefix.length()).trim());
        if (session == null || session.expires.before(new Date())) throw unauthorized("Invalid or expired access token");
        return account(session.userUuid);
    }

    Account account(String uuid) {
        Account account = accounts.get(uuid);
        if (account == null) throw notFound("User not found");
        return account;
    }

    void update(Account caller, String uuid, String username, String email, String phone, String description) {
        Account account = account(uuid);
        if (account != caller) throw forbidden("You can only edit your own profile");
        if (username != null && empty(username)) throw badRequest("Username is required");
        checkFree(account, username, email, phone);
        if (username != null) account.username = username.trim();
        if (email != null) account.email = email.trim();
        if (phone != null) account.phone = empty(phone) ? null : phone.trim();
        if (description != null) account.description = description;
    }

    void changePassword(Account caller, String oldPassword, String newPassword, String confirmPassword) {
        if (oldPassword == null || !oldPassword.equals(caller.password)) throw badRequest("Old password is incorrect");
        if (empty(newPassword)) throw badRequest("New password is required");
        if (!newPassword.equals(confirmPassword)) throw badRequest("New password and confirmation do not match");
        caller.password = newPassword;
    }

    // Follows, blocks and notifications

    Account follow(Account caller, String followerUuid, String followedUuid) {
        Account follower = account(followerUuid);
        Account followed = account(followedUuid);
        if (follower != caller) throw forbidden("You can only follow as yourself");
        if (follower == followed) throw badRequest("You cannot follow yourself");
        if (follower.following.add(followed.uuid)) {
            followed.followers.add(follower.uuid);
            notify(followed, "FOLLOW", follower, follower.username + " started following you");
        }
        return follower;
    }

    Account unfollow(Account caller, String followerUuid, String followedUuid) {
        Account follower = account(followerUuid);
        Account followed = account(followedUuid);
        if (follower != caller) throw forbidden("You can only unfollow as yourself");
        follower.following.remove(followed.uuid);
        followed.followers.remove(follower.uuid);
        return follower;
    }

    Account block(Account caller, String uuid) {
        Account blocked = account(uuid);
        if (blocked == caller) throw badRequest("You cannot block yourself");
        caller.blockedUsers.add(blocked.uuid);
        return blocked;
    }

    private void notify(Account target, String type, Account actor, String message) {
        Notification notification = new Notification();
        notification.type = type;
        notification.message = message;
        notification.username = actor.username;
        notification.userUuid = actor.uuid;
        notifications.computeIfAbsent(target.uuid, k -> new ArrayList<>()).add(0, notification);
    }

    List<Notification> notificationsOf(Account caller, String uuid) {
        if (account(uuid) != caller) throw forbidden("You can only read your own notifications");
        return notifications.getOrDefault(uuid, Collections.emptyList());
    }

    /** The accounts of uuids as the caller may see them: without those the caller blocked. */
    List<Account> visible(Account caller, Set<String> uuids) {
        return uuids.stream().filter(u -> !caller.blockedUsers.contains(u)).map(accounts::get)
                .collect(Collectors.toList());
    }

    List<Account> search(Account caller, String prefix, int limit) {
        String p = prefix == null ? "" : prefix.trim().toLowerCase(Locale.ROOT);
        return accounts.values().stream()
                .filter(a -> a != caller && !caller.blockedUsers.contains(a.uuid))
                .filter(a -> a.username.toLowerCase(Locale.ROOT).startsWith(p))
                .limit(Math.max(limit, 0)).collect(Collectors.toList());
    }

    // Uploads and videos

    Upload newUpload(Account caller) {
        Upload upload = new Upload(caller.uuid);
        uploads.put(upload.resourceUuid, upload);
        return upload;
    }

    Video publish(Account caller, String resourceUuid, String description, boolean published) {
        Upload upload = uploads.get(resourceUuid);
        if (upload == null || !upload.ownerUuid.equals(caller.uuid)) throw badRequest("Unknown videoResourceUUID");
        if (upload.video == null) throw badRequest("The video file has not been uploaded");
        for (Video v : videos)
            if (v.resourceUuid.equals(resourceUuid)) throw badRequest("This video has already been confirmed");
        Video video = new Video();
        video.resourceUuid = resourceUuid;
        video.ownerUuid = caller.uuid;
        video.description = description;
        video.published = published;
        videos.add(0, video);
        return video;
    }

    Video video(String postOrResourceUuid) {
        for (Video v : videos)
            if (v.postUuid.equals(postOrResourceUuid) || v.resourceUuid.equals(postOrResourceUuid)) return v;
        throw notFound("Video not found");
    }

    /** Newest first, without videos the caller blocked or whose owner the caller blocked. */
    List<Video> videos(Account caller, Predicate<Video> which) {
        return videos.stream()
                .filter(v -> v.published || v.ownerUuid.equals(caller.uuid))
                .filter(v -> !caller.blockedVideos.contains(v.resourceUuid) && !caller.blockedUsers.contains(v.ownerUuid))
                .filter(which).collect(Collectors.toList());
    }

    Video blockVideo(Account caller, String resourceUuid) {
        Video video = video(resourceUuid);
        caller.blockedVideos.add(video.resourceUuid);
        return video;
    }

    Comment comment(Account caller, String postUuid, String text) {
        Video video = video(postUuid);
        if (empty(text)) throw badRequest("Comment text is required");
        Comment comment = new Comment();
        comment.text = text;
        comment.username = caller.username;
        comment.userUuid = caller.uuid;
        video.comments.add(comment);
        if (!video.ownerUuid.equals(caller.uuid))
            notify(account(video.ownerUuid), "COMMENT", caller, caller.username + " commented on your video");
        return comment;
    }

    // Chats

    Chat createChat(Account caller, String master, List<String> slaves) {
        if (master != null && !master.equals(caller.uuid)) throw forbidden("You can only create chats as yourself");
        if (slaves == null || slaves.isEmpty()) throw badRequest("A chat needs at least one other user");
        for (String slave : slaves) account(slave);
        Chat chat = new Chat();
        chat.master = caller.uuid;
        chat.slaves = new ArrayList<>(new LinkedHashSet<>(slaves));
        chats.add(0, chat);
        return chat;
    }

    List<Chat> chatsOf(Account caller, int limit) {
        return chats.stream().filter(c -> c.master.equals(caller.uuid) || c.slaves.contains(caller.uuid))
                .limit(Math.max(limit, 0)).collect(Collectors.toList());
    }
}
