<%@ include file="common.jspf" %>
<html><head><meta charset="UTF-8"><title>ユーザーＩＤ＆パスワードの変更</title></head><body>
<h2>ユーザーＩＤ＆パスワードの変更</h2>
<p><%= msg(request) %></p>
<form method="post" action="adminpassword">
<table>
<tr><td>旧ユーザーＩＤ</td><td><input type="text" name="olduid"></td></tr>
<tr><td>旧パスワード</td><td><input type="password" name="oldpsw"></td></tr>
<tr><td>新ユーザーＩＤ</td><td><input type="text" name="newuid"></td></tr>
<tr><td>新パスワード</td><td><input type="password" name="newpsw"></td></tr>
<tr><td>確認パスワード</td><td><input type="password" name="cfmpsw"></td></tr>
</table>
<input type="submit" name="execute" value="変更"<%= upd(request) %>>
</form>
<p><a href="../adminmain.html">メニューへ</a></p>
</body></html>
