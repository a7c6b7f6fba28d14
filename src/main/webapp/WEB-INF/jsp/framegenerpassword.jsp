<%@ include file="common.jspf" %>
<html><head><meta charset="UTF-8"><title>パスワードの変更</title></head><body>
<h2>パスワードの変更</h2>
<p><%= msg(request) %></p>
<form method="post" action="generpassword">
<table>
<tr><td>旧パスワード</td><td><input type="password" name="oldpsw"></td></tr>
<tr><td>新パスワード</td><td><input type="password" name="newpsw"></td></tr>
<tr><td>確認パスワード</td><td><input type="password" name="cfmpsw"></td></tr>
</table>
<input type="submit" name="execute" value="変更"<%= upd(request) %>>
</form>
<p><a href="../genermain.html">メニューへ</a></p>
</body></html>
