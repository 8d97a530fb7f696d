<!-- Stand-in for the game's server page gongzhonghao/link.php, served by python3 -m http.server: the official account's link -->
<html><body>
<script>window.location.href = 'weixin://dl/business/?t=egame8555';</script>
</body></html>
